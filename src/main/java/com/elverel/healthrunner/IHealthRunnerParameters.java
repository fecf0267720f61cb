package com.elverel.healthrunner;

import uk.co.flamingpenguin.jewel.cli.CommandLineInterface;
import uk.co.flamingpenguin.jewel.cli.Option;

/**
 * Represents the definition of the parameters to use by a Health Runner.
 */
@CommandLineInterface
public interface IHealthRunnerParameters {
    /**
     * Gets the name of the Health Runner.
     * <returns>the name of the Health Runner.</returns>
     */
    @Option(shortName = "name", description = "The name of the Health Runner")
    String getName();

    /**
     * Gets the file path of the configuration of the Health Runner.
     * @return the file path of the configuration of the Health Runner.
     */
    @Option(shortName = "conf", description = "The file path of the Health Runner configuration")
    String getConfigurationFile();

    /**
     * Gets the file path of the report of the Health Runner.
     * <returns>the file path of the report of the Health Runner.</returns>
     */
    @Option(shortName = "report", description = "The file path of the Health Runner report")
    String getReportFile();

    /**
     * Gets the port that the Health Runner listens for receiving commands.
     * <returns>the port that the Health Runner listens for receiving commands.</returns>
     */
    @Option(shortName = "port", description = "The port that the Health Runner listen for receiving commands")
    int getCommandPort();
}
