/*
 * Tests HealthRunnerReport in two ways. The first test stores a report as a file, loads it back
 * with its metadata and last result, and shows that a store to a directory fails and that a
 * deleted file can't be loaded. The second shows that the history of results keeps only the newest
 * hundred. The TemporaryFolder rule gives each test a new directory.
 */
package com.elverel.healthrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elverel.healthcore.HealthStatus;
import com.elverel.healthdata.HealthRunnerStatusMessage;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HealthRunnerReportTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Builds a FAILURE result with an error message and one metric, so that each of these fields
     * can be checked after loading.
     */
    private static HealthRunnerStatusMessage result(String testName)
    {
        return new HealthRunnerStatusMessage.Builder("env", "host", "component", "runner", testName,
            HealthStatus.FAILURE).errorMessage("broken").metricData("timeInMilliseconds", "5").build();
    }

    @Test
    public void storesLoadsAndDeletesTheReportFile()
    {
        String path = new File(m_folder.getRoot(), "report.json").getPath();
        HealthRunnerReport report = HealthRunnerReport.createReport("runner", 42, 10, 60);
        report.addTestResult(result("Ping"));
        report.store(path);

        HealthRunnerReport loaded = HealthRunnerReport.load(path);
        assertEquals("runner", loaded.getInstanceName());
        assertEquals(42, loaded.getProcessId());
        // A report that is created and then stored loads back in the CREATED state.
        assertEquals(HealthRunnerState.CREATED, loaded.getState());
        // isEqual compares the two points in time, not the objects, so this checks only that the
        // creation time survives the JSON round trip.
        assertTrue(loaded.getCreationTime().isEqual(report.getCreationTime()));
        HealthRunnerStatusMessage message = loaded.tryGetLastTestResult();
        assertEquals("Ping", message.getTestName());
        assertEquals(HealthStatus.FAILURE, message.getStatus());
        assertEquals("broken", message.getErrorMessage());
        assertEquals("5", message.getMetricsData().get("timeInMilliseconds"));

        // The folder's own path is a directory, so tryStore reports the failure by returning false
        // instead of throwing.
        assertFalse(report.tryStore(m_folder.getRoot().getPath()));
        HealthRunnerReport.deleteReport(path);
        // Once the file is deleted, load throws HealthRunnerException while tryLoad returns null.
        assertThrows(HealthRunnerException.class, () -> HealthRunnerReport.load(path));
        assertNull(HealthRunnerReport.tryLoad(path));
    }

    @Test
    public void keepsTheNewestHundredResults()
    {
        HealthRunnerReport report = HealthRunnerReport.createReport("runner", 42, 10, 60);
        // A new report has no results, so tryGetLastTestResult returns null.
        assertNull(report.tryGetLastTestResult());

        for(int i = 0; i < 101; i++)
        {
            report.addTestResult(result("Test" + i));
        }

        // Adding 101 results drops the oldest, Test0, which leaves Test1 first and Test100 last.
        assertEquals(100, report.getTestsResults().size());
        assertEquals("Test1", report.getTestsResults().get(0).getTestName());
        assertEquals("Test100", report.tryGetLastTestResult().getTestName());
    }
}
