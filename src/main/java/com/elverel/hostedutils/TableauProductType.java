package com.elverel.hostedutils;

/**
 * The type of the product that a service belongs to; a configuration may leave it out.
 */
public enum TableauProductType {
}
