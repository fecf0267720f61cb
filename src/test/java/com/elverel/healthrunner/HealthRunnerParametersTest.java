/*
 * Checks that HealthRunnerParameters keeps its fields through toJsonString and fromJsonString, and
 * that its JSON leaves out null fields.
 */
package com.elverel.healthrunner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HealthRunnerParametersTest
{
    @Test
    public void roundTripsThroughJsonAndLeavesOutNulls()
    {
        HealthRunnerParameters parameters = HealthRunnerParameters.fromJsonString(
            new HealthRunnerParameters("runner", "c.json", "r.json", 9700).toJsonString());

        assertEquals("runner", parameters.getName());
        assertEquals("c.json", parameters.getConfigurationFile());
        assertEquals("r.json", parameters.getReportFile());
        assertEquals(9700, parameters.getCommandPort());
        // The three-argument constructor gives a command port of -1, and that is the only key
        // written because all three strings are null.
        assertEquals("{\"commandPort\":-1}", new HealthRunnerParameters(null, null, null).toJsonString());
    }
}
