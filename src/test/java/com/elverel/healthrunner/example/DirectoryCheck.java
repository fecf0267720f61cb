/*
 * A health test that reads the shared configuration through HealthRunnerStaticParameters. It fails
 * when the configured path is not a directory and otherwise records the directory's usable space
 * as a metric.
 */
package com.elverel.healthrunner.example;

import static org.junit.Assert.assertTrue;

import com.elverel.healthrunner.HealthRunnerStaticParameters;

import java.io.File;

import org.junit.Test;

/**
 * A health test: the configured directory exists; records its free space.
 */
public class DirectoryCheck
{
    /**
     * Checks the configured directory.
     */
    @Test
    public void checkedDirectoryExists()
    {
        HealthRunnerStaticParameters parameters = HealthRunnerStaticParameters.getInstance();
        ExampleConfiguration configuration =
            parameters.<ExampleConfiguration>getConfigurationProvider().getConfiguration();
        File directory = new File(configuration.getCheckedDirectory());

        // isDirectory is false both for a missing path and for a regular file, and either case
        // fails the test with the path in the message.
        assertTrue("The directory does not exist: " + directory, directory.isDirectory());
        // This runs only after the assertion passes, so a failed check records no free-space
        // metric.
        parameters.getHealthRunnerMetricsData().setMetricData("freeSpaceInBytes", directory.getUsableSpace());
    }
}
