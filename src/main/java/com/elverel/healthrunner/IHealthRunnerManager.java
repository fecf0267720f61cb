package com.elverel.healthrunner;

/**
 * Represents the definition of the implementation of a controller
 * of a Health Runner.
 */
public interface IHealthRunnerManager {
    /**
     * Starts a Health Runner using the specified parameters and waits for it to shutdown.
     * <param name="healthRunnerParameters">the parameters to use for running the
     * Health Runner.</param>
     */
    void startHealthRunner(final IHealthRunnerParameters healthRunnerParameters);

    /**
     * Starts a Health Runner asynchronously with the specified parameters.
     * <param name="healthRunnerParameters">the parameters to use for running the
     * Health Runner.</param>
     */
    void startHealthRunnerAsync(final IHealthRunnerParameters healthRunnerParameters);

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
