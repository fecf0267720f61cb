package com.elverel.healthrunner.example;

import com.elverel.healthrunner.CommandLineParser;
import com.elverel.healthrunner.HealthRunnerBase;
import com.elverel.healthrunner.HealthRunnerManager;
import com.elverel.healthrunner.HealthRunnerTestMetadata;
import com.elverel.healthrunner.IHealthRunnerParameters;

import java.util.Arrays;
import java.util.List;

/**
 * The example Health Runner: the part that a user of the library writes.
 */
public final class ExampleHealthRunner extends HealthRunnerBase<ExampleConfiguration>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public List<HealthRunnerTestMetadata> getTestsMetadata()
    {
        // Each test class is paired with its name. Both classes read their settings from
        // ExampleConfiguration.
        return Arrays.asList(
            new HealthRunnerTestMetadata(DirectoryCheck.class, "DirectoryCheck"),
            new HealthRunnerTestMetadata(MessageQueueCheck.class, "MessageQueueCheck"));
    }

    /**
     * Runs the example Health Runner until it is shut down.
     * @param args --name, --configurationFile, --reportFile and --commandPort.
     */
    public static void main(String[] args)
    {
        IHealthRunnerParameters parameters = CommandLineParser.parseArguments(IHealthRunnerParameters.class, args);
        // ExampleConfiguration.class is the type the configuration is read into. Both checks rely
        // on that when they ask getConfigurationProvider for ExampleConfiguration.
        new HealthRunnerManager<ExampleConfiguration>(new ExampleHealthRunner(), ExampleConfiguration.class)
            .startHealthRunner(parameters);
    }
}
