package com.elverel.healthdata;

import com.elverel.healthcore.HealthStatus;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Represents the result of one health test of a Health Runner.
 */
public final class HealthRunnerStatusMessage {
    /**
     * The name of the environment.
     */
    private final String m_environmentName;

    /**
     * The name of the host.
     */
    private final String m_hostName;

    /**
     * The name of the component.
     */
    private final String m_componentName;

    /**
     * The name of the Health Runner.
     */
    private final String m_healthRunnerName;

    /**
     * The name of the test.
     */
    private final String m_testName;

    /**
     * The status of the test.
     */
    private final HealthStatus m_status;

    /**
     * The error message of the test.
     */
    private final String m_errorMessage;

    /**
     * The metrics that the test recorded, by name.
     */
    private final Map<String, String> m_metricsData;

    /**
     * Creates a status message; the JSON library calls it with the properties of the message.
     */
    @JsonCreator
    private HealthRunnerStatusMessage(
            @JsonProperty("environmentName") final String environmentName,
            @JsonProperty("hostName") final String hostName,
            @JsonProperty("componentName") final String componentName,
            @JsonProperty("healthRunnerName") final String healthRunnerName,
            @JsonProperty("testName") final String testName,
            @JsonProperty("status") final HealthStatus status,
            @JsonProperty("errorMessage") final String errorMessage,
            @JsonProperty("metricsData") final Map<String, String> metricsData) {
        // Jackson builds the message through this constructor, so the class stays immutable with
        // no setters; the property names match the getters, so a serialized message reads back
        // into the same values.
        this.m_environmentName = environmentName;
        this.m_hostName = hostName;
        this.m_componentName = componentName;
        this.m_healthRunnerName = healthRunnerName;
        this.m_testName = testName;
        this.m_status = status;
        this.m_errorMessage = errorMessage;
        // The map is kept as passed, not copied, so the message and whoever passed it share one
        // map.
        this.m_metricsData = metricsData;
    }

    /**
     * Gets the name of the environment.
     * <returns>the name of the environment.</returns>
     */
    public String getEnvironmentName() {
        return this.m_environmentName;
    }

    /**
     * Gets the name of the host.
     * <returns>the name of the host.</returns>
     */
    public String getHostName() {
        return this.m_hostName;
    }

    /**
     * Gets the name of the component.
     * <returns>the name of the component.</returns>
     */
    public String getComponentName() {
        return this.m_componentName;
    }

    /**
     * Gets the name of the Health Runner.
     * <returns>the name of the Health Runner.</returns>
     */
    public String getHealthRunnerName() {
        return this.m_healthRunnerName;
    }

    /**
     * Gets the name of the test.
     * <returns>the name of the test.</returns>
     */
    public String getTestName() {
        return this.m_testName;
    }

    /**
     * Gets the status of the test.
     * <returns>the status of the test.</returns>
     */
    public HealthStatus getStatus() {
        return this.m_status;
    }

    /**
     * Gets the error message of the test.
     * <returns>the error message of the test.</returns>
     */
    public String getErrorMessage() {
        return this.m_errorMessage;
    }

    /**
     * Gets the metrics that the test recorded.
     * <returns>the metric values by name.</returns>
     */
    public Map<String, String> getMetricsData() {
        // Returns the held map itself; changes made through it show in the message and in its
        // JSON.
        return this.m_metricsData;
    }

    /**
     * Shows the content of the message.
     * <returns>the content of the message.</returns>
     */
    @Override
    public String toString() {
        // Nulls are shown too, e.g. errorMessage=null for a message built without one.
        return MoreObjects.toStringHelper(this)
                .add("environmentName", this.m_environmentName)
                .add("hostName", this.m_hostName)
                .add("componentName", this.m_componentName)
                .add("healthRunnerName", this.m_healthRunnerName)
                .add("testName", this.m_testName)
                .add("status", this.m_status)
                .add("errorMessage", this.m_errorMessage)
                .add("metricsData", this.m_metricsData)
                .toString();
    }

    /**
     * Builds a status message.
     */
    public static final class Builder {
        private final String m_environmentName;
        private final String m_hostName;
        private final String m_componentName;
        private final String m_healthRunnerName;
        private final String m_testName;
        private final HealthStatus m_status;
        private String m_errorMessage;
        /**
         * A LinkedHashMap keeps metrics in the order they were added, which is also their order in
         * the JSON.
         */
        private final Map<String, String> m_metricsData = Maps.newLinkedHashMap();

        /**
         * Starts a status message with the values that every message has.
         * <param name="environmentName">the name of the environment.</param>
         * <param name="hostName">the name of the host.</param>
         * <param name="componentName">the name of the component.</param>
         * <param name="healthRunnerName">the name of the Health Runner.</param>
         * <param name="testName">the name of the test.</param>
         * <param name="status">the status of the test.</param>
         */
        public Builder(final String environmentName, final String hostName, final String componentName,
                final String healthRunnerName, final String testName, final HealthStatus status) {
            // No value is checked here; nulls pass straight through to the message.
            this.m_environmentName = environmentName;
            this.m_hostName = hostName;
            this.m_componentName = componentName;
            this.m_healthRunnerName = healthRunnerName;
            this.m_testName = testName;
            this.m_status = status;
        }

        /**
         * Sets the error message of the test.
         * <param name="errorMessage">the error message of the test.</param>
         * <returns>this builder.</returns>
         */
        public Builder errorMessage(final String errorMessage) {
            // Left unset, the error message is null and is written to JSON as null.
            this.m_errorMessage = errorMessage;
            return this;
        }

        /**
         * Adds a metric that the test recorded.
         * <param name="name">the name of the metric.</param>
         * <param name="value">the value of the metric.</param>
         * <returns>this builder.</returns>
         */
        public Builder metricData(final String name, final String value) {
            // A second value for the same name replaces the first and keeps the first one's
            // position.
            this.m_metricsData.put(name, value);
            return this;
        }

        /**
         * Builds the status message.
         * <returns>the status message.</returns>
         */
        public HealthRunnerStatusMessage build() {
            // The built message holds this builder's map, so metrics added after build also appear
            // in messages already built, and a builder used twice yields messages that share their
            // metrics.
            return new HealthRunnerStatusMessage(this.m_environmentName, this.m_hostName, this.m_componentName,
                    this.m_healthRunnerName, this.m_testName, this.m_status, this.m_errorMessage,
                    this.m_metricsData);
        }
    }
}
