package com.elverel.healthrunner;

import java.util.List;

/**
 * Represents the definition of the entry point implementation of a Health Runner.
 * A Health Runner is responsible for running a set of tests.
 */
public interface IHealthRunner {
    /**
     * Instantiates the Health Runner objects.
     */
    void initialize();

    /**
     * Executes all the tests registered by the Health Runner.
     */
    void run();
    
    /**
     * Shutdowns the Health Runner objects.
     */
    void shutdown();
    
    /**
     * Gets the definition of metadata of the tests to run by the Health Runner.
     * <returns>The metadata of the tests to run by the Health Runner.</returns>
     */
    List<HealthRunnerTestMetadata> getTestsMetadata();
}
