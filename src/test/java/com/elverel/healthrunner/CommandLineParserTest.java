/*
 * Checks that CommandLineParser fills an IHealthRunnerParameters from long options and refuses
 * arguments that lack a mandatory option.
 */
package com.elverel.healthrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommandLineParserTest
{
    @Test
    public void parsesTheLongOptionsAndRefusesAMissingOne()
    {
        // The text 9700 comes back from getCommandPort as the int 9700.
        IHealthRunnerParameters parameters = CommandLineParser.parseArguments(IHealthRunnerParameters.class,
            new String[] {"--name", "runner", "--configurationFile", "c.json", "--reportFile", "r.json",
                "--commandPort", "9700"});

        assertEquals("runner", parameters.getName());
        assertEquals("c.json", parameters.getConfigurationFile());
        assertEquals("r.json", parameters.getReportFile());
        assertEquals(9700, parameters.getCommandPort());

        // These arguments leave out both --configurationFile and --reportFile; only the
        // configuration file message is checked, through contains.
        HealthRunnerException e = assertThrows(HealthRunnerException.class, () -> CommandLineParser.parseArguments(
            IHealthRunnerParameters.class, new String[] {"--name", "runner", "--commandPort", "9700"}));
        assertTrue(e.getMessage(), e.getMessage().contains("Option is mandatory: --configurationFile"));
    }
}
