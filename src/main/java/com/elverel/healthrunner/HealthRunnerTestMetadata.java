package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Represents the metadata of a test to run by a Health Runner.
 */
public final class HealthRunnerTestMetadata {
    /**
     * The java class that implements the test.
     */
    private final Class<?> m_testClass;

    /**
     * The name of the test.
     */
    private final String m_testName;

    /**
     * Creates the metadata of a test.
     * <param name="testClass">The java class that implements the test.</param>
     * <param name="testName">The name of the test.</param>
     */
    public HealthRunnerTestMetadata(final Class<?> testClass, final String testName) {
        // Both values are checked before assignment, so an instance always has a class and a
        // non-empty name.
        Preconditions.checkNotNull(testClass, "The Health Runner test cannot be null.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(testName),
                "The Health Runner test name cannot be empty or null.");

        this.m_testClass = testClass;
        this.m_testName = testName;
    }

    /**
     * Gets the java class that implements the test.
     * <returns>The java class that implements the test.</returns>
     */
    public Class<?> getTestClass() {
        return this.m_testClass;
    }

    /**
     * Gets the name of the test.
     * <returns>The name of the test.</returns>
     */
    public String getTestName() {
        return this.m_testName;
    }
}
