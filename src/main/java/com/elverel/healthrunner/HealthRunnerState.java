package com.elverel.healthrunner;

/**
 * The state of a Health Runner.
 */
public enum HealthRunnerState {
    /**
     * The undefined state of a Health Runner.
     */
    UNKNOWN,

    /**
     * The state of a Health Runner after it is created.
     */
    CREATED,

    /**
     * The state of a Health Runner after it is initialized.
     */
    INITIALIZED,

    /**
     * The state of a Health Runner after it is started.
     */
    RUNNING,

    /**
     * The state of a Health Runner after it is shutdown.
     */
    SHUTDOWN,
}
