package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.elverel.healthcore.ValidationResult;

/**
 * An object that controls the host of a Health Runner.
 *
 * @param <TConfig> the custom definition of the configuration of the Health Runner
 * to run.
 */
public final class HealthRunnerManager<TConfig extends HealthRunnerConfiguration> implements
        IHealthRunnerManager {
    /**
     * An object that host a Health Runner.
     */
    private final HealthRunnerHost<TConfig> m_healthRunnerHost;

    /**
     * Creates a manager for the specified Health Runner.
     * <param name="healthRunner">the Health Runner to host.</param>
     * <param name="healthRunnerConfigurationClassType">the type of the custom definition of
     * the configuration of the Health Runner to run.</param>
     */
    public HealthRunnerManager(
            final HealthRunnerBase<TConfig> healthRunner,
            final Class<TConfig> healthRunnerConfigurationClassType) {
        // Only the runner is checked here; the configuration class type is passed to the host as
        // given, so a null one is not rejected at this point.
        Preconditions.checkNotNull(healthRunner, "The Health Runner can not be null");
        this.m_healthRunnerHost =
                new HealthRunnerHost<TConfig>(healthRunner, healthRunnerConfigurationClassType);
    }

    /**
     * Starts a Health Runner using the specified parameters and waits for it to shutdown.
     * <param name="healthRunnerParameters">the parameters to use for running the
     * Health Runner.</param>
     */
    @Override
    public void startHealthRunner(final IHealthRunnerParameters healthRunnerParameters) {
        // Parameters are validated before the running check, so a null or invalid parameter set
        // fails with its own reason even while a runner is already active.
        this.validateHealthRunnerParameters(healthRunnerParameters);
        // The running check and the later start are not done atomically, so two concurrent callers
        // can both pass this check before either has started the runner.
        this.validateHealthRunnerIsRunning(healthRunnerParameters.getName());
        final StartHealthRunnerTask startHealthRunnerTask =
                new StartHealthRunnerTask(this.m_healthRunnerHost, healthRunnerParameters);
        // The task runs on the calling thread, so this call blocks until the host's start returns,
        // and any exception from initialize or start reaches the caller.
        startHealthRunnerTask.run();
    }

    /**
     * Starts a Health Runner asynchronously with the specified parameters.
     * <param name="healthRunnerParameters">the parameters to use for running the
     * Health Runner.</param>
     */
    @Override
    public void startHealthRunnerAsync(final IHealthRunnerParameters healthRunnerParameters) {
        this.validateHealthRunnerParameters(healthRunnerParameters);
        // Validation happens on the calling thread, so bad parameters or an already running runner
        // throw here rather than inside the new thread.
        this.validateHealthRunnerIsRunning(healthRunnerParameters.getName());
        final StartHealthRunnerTask startHealthRunnerTask =
                new StartHealthRunnerTask(this.m_healthRunnerHost, healthRunnerParameters);
        // An exception thrown by the task on this thread is not returned to the caller; the caller
        // only sees the thread being started.
        final Thread startHealthRunnerThread = new Thread(startHealthRunnerTask);
        // The thread is not kept, so the manager cannot join or interrupt it;
        // isHealthRunnerRunning may still report false for a short time after this returns.
        startHealthRunnerThread.start();
    }

    /**
     * Stops the Health Runner.
     */
    @Override
    public void stopHealthRunner() {
        // Stopping when nothing is running is a no-op, so calling this more than once is allowed.
        if (this.isHealthRunnerRunning()) {
            this.m_healthRunnerHost.stopHealthRunner();
        }
    }

    /**
     * Returns a flag indicating whether the Health Runner is running or not.
     * <returns>true if the Health Runner is running; false if not.</returns>
     */
    @Override
    public boolean isHealthRunnerRunning() {
        return this.m_healthRunnerHost.isHealthRunnerRunning();
    }

    /**
     * Validates the parameters of the Health Runner.
     * <param name="healthRunnerParameters">the parameters of the Health Runner.</param>
     */
    private void validateHealthRunnerParameters(
            final IHealthRunnerParameters healthRunnerParameters) {
        // The null check comes first because validate reads the getters without guarding against a
        // null argument.
        Preconditions.checkNotNull(healthRunnerParameters,
                "The Health Runner Parameters can not be null");
        final ValidationResult validationResult =
                HealthRunnerParameters.validate(healthRunnerParameters);
        // Only the first failing rule is reported, because validate returns as soon as one check
        // fails.
        if (!validationResult.isValid()) {
            final String errorMessage = String.format(
                    "The Health Runner Parameters are not valid due to the following reason: %s",
                    validationResult.getReason());
            throw new HealthRunnerException(errorMessage);
        }
    }

    /**
     * Validates whether the Health Runner is running or not.
     * <param name="healthRunnerName">the name of the Health Runner</param>
     */
    private void validateHealthRunnerIsRunning(final String healthRunnerName) {
        // This throws when the runner is running, so the name is used only to build the message.
        if (this.isHealthRunnerRunning()) {
            final String errorMessage =
                    String.format("The Health Runner: %s is already running", healthRunnerName);
            throw new HealthRunnerException(errorMessage);
        }
    }

    /**
     * An object that starts a Health Runner.
     */
    private class StartHealthRunnerTask implements Runnable {

        /**
         * The Health Runner to start.
         */
        private final IHealthRunnerHost m_healthRunnerHost;

        /**
         * The parameters of the Health Runner.
         */
        private final IHealthRunnerParameters m_healthRunnerParameters;

        /**
         * Creates a task that starts the specified Health Runner.
         * <param name="healthRunnerHost">the Health Runner to start.</param>
         * <param name="healthRunnerParameters">the parameters of the Health Runner.</param>
         */
        public StartHealthRunnerTask(
                final IHealthRunnerHost healthRunnerHost,
                final IHealthRunnerParameters healthRunnerParameters) {
            this.m_healthRunnerHost = healthRunnerHost;
            this.m_healthRunnerParameters = healthRunnerParameters;
        }

        /**
         * The implementation of the start of the Health Runner.
         * This method is invoked when this task is executed.
         */
        @Override
        public void run() {
            // The host is initialized with the parameters before it is started; swapping these
            // calls would start a host that has no parameters yet.
            this.m_healthRunnerHost.initialize(this.m_healthRunnerParameters);
            this.m_healthRunnerHost.startHealthRunner();
        }
    }
}
