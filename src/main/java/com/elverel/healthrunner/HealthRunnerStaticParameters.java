package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.elverel.hostedutils.configuration.IConfigurationProvider;

/**
 * Represents the static parameters of a Health Runner; that is,
 * the parameters that are accessible by all the objects in a
 * same Health Runner instance.
 */
public final class HealthRunnerStaticParameters {
    /**
     * The static instance.
     */
    private static HealthRunnerStaticParameters s_instance;

    /**
     * The configuration provider that can be used
     * to retrieve the configuration data of the tests
     * to run.
     */
    private IConfigurationProvider<?> m_configurationProvider;

    /**
     * The metrics data values.
     */
    private HealthRunnerMetricsData m_healthRunnerMetricsData = new HealthRunnerMetricsData();

    /**
     * Gets the singleton instance of the static Health Runner parameters.
     * <returns>The static instance of the Health Runner parameters.</returns>
     */
    public static HealthRunnerStaticParameters getInstance() {
        // The lazy creation is not synchronized, so two threads calling at the same time could
        // each create their own instance.
        if (HealthRunnerStaticParameters.s_instance == null) {
            HealthRunnerStaticParameters.s_instance = new HealthRunnerStaticParameters();
        }

        return HealthRunnerStaticParameters.s_instance;
    }

    /**
     * Clears the static values of the Health Runner.
     */
    public void clear() {
        // After clearing, getConfigurationProvider fails until a provider is set again.
        this.m_configurationProvider = null;
        // The metrics object is emptied, not replaced, so references already handed out stay
        // valid.
        this.m_healthRunnerMetricsData.clearMetricsData();
    }

    /**
     * The default constructor.
     */
    private HealthRunnerStaticParameters() {
    }

    /**
     * Sets the configuration provider for those tests that need to extend
     * its definition from the base implementation.
     * @param value the configuration provider.
     */
    public <T> void setConfigurationProvider(final IConfigurationProvider<T> value) {
        Preconditions.checkNotNull(value, "Configuration provider cannot be null");
        this.m_configurationProvider = value;
    }

    /**
     * Gets the configuration provider for those tests that need to extend
     * its definition from the base implementation.
     * @return the configuration provider.
     */
    @SuppressWarnings("unchecked")
    public <T> IConfigurationProvider<T> getConfigurationProvider() {
        // Reading before any provider is set throws a NullPointerException carrying this message.
        Preconditions.checkNotNull(this.m_configurationProvider,
                "Configuration provider was not set.");
        // The cast is unchecked; a caller asking for a type argument other than the one stored
        // gets a ClassCastException only later, when an element is used.
        return (IConfigurationProvider<T>) this.m_configurationProvider;
    }

    /**
     * Gets the instance of the Health Runner metrics data.
     * <returns>The instance of the Health Runner metrics data.</returns>
     */
    public HealthRunnerMetricsData getHealthRunnerMetricsData() {
        // The field is initialized at construction and clear only empties it, so this check does
        // not fail.
        Preconditions.checkNotNull(this.m_healthRunnerMetricsData,
                "HealthRunnerMetricsData was not initialized.");
        return this.m_healthRunnerMetricsData;
    }
}
