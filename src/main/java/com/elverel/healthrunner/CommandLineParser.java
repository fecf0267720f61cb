package com.elverel.healthrunner;

import org.apache.commons.lang.exception.ExceptionUtils;

import uk.co.flamingpenguin.jewel.cli.ArgumentValidationException;
import uk.co.flamingpenguin.jewel.cli.Cli;
import uk.co.flamingpenguin.jewel.cli.CliFactory;

/**
 * Holds functionality for parsing of commandline parameters for the Health
 * Runner applications.
 */
public final class CommandLineParser
{
    /**
     * Parses the specified commandline parameters.
     * @param <T> commandline interface type of the Health Runner.
     * @param commandLineInterface commandline interface type of the Health Runner.
     * @param arguments commandline parameters as specified by the user.
     * @return
     *     the validated commandline parameters.
     */
    public static <T> T parseArguments(Class<T> commandLineInterface, String[] arguments)
    {
        // Stays null only if parsing throws, and then this method throws too, so a normal return
        // never yields null.
        T argumentsData = null;
        Cli<T> cli = CliFactory.createCli(commandLineInterface);
        try
        {
            argumentsData = cli.parseArguments(arguments);
        }
        catch(ArgumentValidationException e)
        {
            // Wraps the library exception so callers only have to handle HealthRunnerException;
            // the root cause message goes in the text and the original exception is kept as the
            // cause.
            String errorMessage = String.format(
                "The Health Runner failed to parse the commandline parameters due to the following reason: %s",
                ExceptionUtils.getRootCauseMessage(e));            
            throw new HealthRunnerException(errorMessage, e);
        }

        return argumentsData;
    }
}
