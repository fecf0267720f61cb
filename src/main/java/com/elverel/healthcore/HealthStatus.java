package com.elverel.healthcore;

/**
 * The status of a health test.
 */
public enum HealthStatus {
    /**
     * The test passed.
     */
    SUCCESS,

    /**
     * The test failed.
     */
    FAILURE,
}
