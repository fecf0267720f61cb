package com.elverel.hostedutils.configuration;

/**
 * Represents the definition of a provider of a configuration.
 * @param <T> the type of the configuration.
 */
public interface IConfigurationProvider<T> {
    /**
     * Gets the current configuration.
     * <returns>the current configuration.</returns>
     */
    T getConfiguration();
}
