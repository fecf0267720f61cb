package com.elverel.healthrunner;

/**
 * Represents the definition of the implementation of a host
 * of a Health Runner.
 */
public interface IHealthRunnerHost {
    /**
     * Initializes the host of the Health Runner with the specified definition
     * of the parameters of a Health Runner.
     * <param name="healthRunnerParameters">A definition of the parameters of a Health Runner.</param>
     */
    void initialize(final IHealthRunnerParameters healthRunnerParameters);

    /**
     * Starts the Health Runner.
     */
    void startHealthRunner();

    /**
     * Stops the Health Runner.
     */
    void stopHealthRunner();

    /**
     * Returns a flag indicating whether the Health Runner is running or not.
     * <returns>true if the Health Runner is running; false if not.</returns>
     */
    boolean isHealthRunnerRunning();
}
