package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * An object that represents the definition of the metrics
 * data of a Health Runner.
 */
public final class HealthRunnerMetricsData {

    /**
     * The metrics data values.
     */
    private Map<String, String> m_metricsData = Maps.newHashMap();

    /**
     * Clears the metrics data values.
     */
    public void clearMetricsData() {
        // The map instance is kept and only emptied, so references previously returned by
        // getMetricsData see the cleared contents.
        this.m_metricsData.clear();
    }

    /**
     * Gets the metric data values.
     * <returns>The metric data values.</returns>
     */
    public Map<String, String> getMetricsData() {
        // The live map is returned rather than a copy, so callers can change the stored metrics
        // directly.
        return this.m_metricsData;
    }

    /**
     * Sets a particular long metric value by using the specified
     * name.
     * <param name="name">The name of the metric.</param>
     * <param name="value">The value of the metric.</param>
     */
    public void setMetricData(final String name, final long value) {
        // Unlike the string overload, the name is not checked here, so a null or empty name is
        // accepted and stored as a key.
        this.m_metricsData.put(name, String.valueOf(value));
    }

    /**
     * Sets a particular double metric value by using the specified
     * name.
     * <param name="name">The name of the metric.</param>
     * <param name="value">The value of the metric.</param>
     */
    public void setMetricData(final String name, final double value) {
        // The value is stored in Java's default text form, for example 0.5 becomes "0.5" and 1e20
        // becomes "1.0E20".
        this.m_metricsData.put(name, String.valueOf(value));
    }

    /**
     * Sets a particular boolean metric value by using the specified
     * name.
     * <param name="name">The name of the metric.</param>
     * <param name="value">The value of the metric.</param>
     */
    public void setMetricData(final String name, final boolean value) {
        // The value is stored as "true" or "false".
        this.m_metricsData.put(name, String.valueOf(value));
    }

    /**
     * Sets a particular string metric value by using the specified
     * name.
     * <param name="name">The name of the metric.</param>
     * <param name="value">The value of the metric.</param>
     */
    public void setMetricData(final String name, final String value) {
        // Only this overload rejects a null or empty name and a null value; the numeric and
        // boolean overloads store any name.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name),
                "The name of the metric data can not be null or empty.");
        Preconditions.checkNotNull(value, "The value of the metric data can not be null.");
        this.m_metricsData.put(name, value);
    }
}
