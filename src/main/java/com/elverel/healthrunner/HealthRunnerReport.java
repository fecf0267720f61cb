package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.healthdata.HealthRunnerStatusMessage;
import com.elverel.hostedutils.JsonHelper;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;

/**
 * Represents the report of a Health Runner.
 */
public final class HealthRunnerReport {
    /**
     * The maximum number of tests results to keep
     * recorded in the report.
     */
    private static final long MAX_NUMBER_OF_TESTS_RESULTS = 100;

    /**
     * The instance name of the Health Runner.
     */
    private String m_instanceName;

    /**
     * The process identifier of the Health Runner.
     */
    private int m_processId;

    /**
     * The frequency in seconds of running tests.
     */
    private long m_testFrequencyInSeconds;

    /**
     * The maximum duration in seconds for the Health Runner to not receive heartbeat messages.
     */
    private long m_testMaxDurationWithNoHeartbeatInSeconds;

    /**
     * The state of the Health Runner.
     */
    private HealthRunnerState m_state;

    /**
     * The creation time of the report.
     */
    private DateTime m_creationTime;

    /**
     * The shutdown time of the report.
     */
    private DateTime m_shutdownTime;

    /**
     * The last time at which the Health Runner started execution.
     */
    private DateTime m_lastExecutionStartTime;

    /**
     * The last time at which the tests finished executing.
     */
    private DateTime m_lastExecutionEndTime;

    /**
     * The last time at which the Health Runner sent a
     * heartbeat message.
     */
    private DateTime m_lastHeartbeatTime;

    /**
     * The most recent test results.
     */
    private ArrayList<HealthRunnerStatusMessage> m_testsResults =
            new ArrayList<HealthRunnerStatusMessage>();

    /**
     * The logger to use.
     */
    private final Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * The static logger to use.
     */
    private static Log s_logger = LogFactory.getLog(HealthRunnerReport.class);

    /**
     * Creates a new report object.
     * <returns>a new report object.</returns>
     * <param name="instanceName">the instance name of the Health Runner.</param>
     * <param name="processId">the process identifier of the Health Runner.</param>
     * <param name="testFrequencyInSeconds">the frequency in seconds of running tests.</param>
     * <param name="testMaxDurationWithNoHeartbeatInSeconds">the maximum duration in seconds to
     * receive heartbeat messages.</param>
     */
    public static HealthRunnerReport createReport(
            final String instanceName,
            final int processId,
            final long testFrequencyInSeconds,
            final long testMaxDurationWithNoHeartbeatInSeconds) {
        // The other times stay null until set, and the results list starts out empty.
        final HealthRunnerReport report = new HealthRunnerReport();
        report.setInstanceName(instanceName);
        report.setProcessId(processId);
        report.setTestFrequencyInSeconds(testFrequencyInSeconds);
        report.setTestMaxDurationWithNoHeartbeatInSeconds(testMaxDurationWithNoHeartbeatInSeconds);
        report.setCreationTime(DateTime.now());
        report.setState(HealthRunnerState.CREATED);
        // The heartbeat time starts at creation, so a fresh report is not already past its
        // no-heartbeat limit.
        report.setLastHeartbeatTime(DateTime.now());
        return report;
    }

    /**
     * Deletes a report file.
     * <param name="filePath">The file path of the report.</param>
     */
    public static void deleteReport(final String filePath) {
        // A null or empty path fails the argument check before any file access.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(filePath),
                "The file path can not be null or empty");

        final File file = new File(filePath);
        // The result of delete is ignored, so a missing file or a failed delete is silently
        // accepted.
        file.delete();
    }

    /**
     * Sets the instance name of the Health Runner.
     * <param name="instanceName">the instance name of the Health Runner.</param>
     */
    public void setInstanceName(final String instanceName) {
        // Both null and empty names are rejected, although the message mentions only null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(instanceName),
                "The instance name of the Health Runner can not be null");
        this.m_instanceName = instanceName;
    }

    /**
     * Gets the instance name of the Health Runner.
     * <returns>the instance name of the Health Runner.</returns>
     */
    public String getInstanceName() {
        return this.m_instanceName;
    }

    /**
     * Sets the process identifier of the Health Runner.
     * <param name="processId">the process identifier of the Health Runner.</param>
     */
    public void setProcessId(final int processId) {
        this.m_processId = processId;
    }

    /**
     * Gets the process identifier of the Health Runner.
     * <returns>the process identifier of the Health Runner.</returns>
     */
    public int getProcessId() {
        return this.m_processId;
    }

    /**
     * Sets the frequency in seconds of running tests.
     * <param name="testFrequencyInSeconds">the frequency in seconds of running tests.</param>
     */
    public void setTestFrequencyInSeconds(final long testFrequencyInSeconds) {
        this.m_testFrequencyInSeconds = testFrequencyInSeconds;
    }

    /**
     * Gets the frequency in seconds of running tests.
     * <returns>the frequency in seconds of running tests.</returns>
     */
    public long getTestFrequencyInSeconds() {
        return this.m_testFrequencyInSeconds;
    }

    /**
     * Sets the maximum duration in seconds for the tests to not receive heartbeat messages.
     * <param name="testMaxDurationWithNoHeartbeatInSeconds">the maximum duration in seconds for
     * the tests to not receive heartbeat messages.</param>
     */
    public void setTestMaxDurationWithNoHeartbeatInSeconds(
            final long testMaxDurationWithNoHeartbeatInSeconds) {
        this.m_testMaxDurationWithNoHeartbeatInSeconds = testMaxDurationWithNoHeartbeatInSeconds;
    }

    /**
     * Gets the maximum duration in seconds for the tests to not receive heartbeat messages.
     * <returns>the maximum duration in seconds for the tests to not receive heartbeat messages.</returns>
     */
    public long getTestMaxDurationWithNoHeartbeatInSeconds() {
        return this.m_testMaxDurationWithNoHeartbeatInSeconds;
    }

    /**
     * Sets the state of the Health Runner.
     * <param name="state">the state of the Health Runner.</param>
     */
    public void setState(final HealthRunnerState state) {
        this.m_state = state;
    }

    /**
     * Gets the state of the Health Runner.
     * <returns>the state of the Health Runner.</returns>
     */
    public HealthRunnerState getState() {
        return this.m_state;
    }

    /**
     * Sets the creation time of the report.
     * <param name="creationTime">the creation time of the report.</param>
     */
    public void setCreationTime(final DateTime creationTime) {
        this.m_creationTime = creationTime;
    }

    /**
     * Gets the creation time of the report.
     * <returns>the creation time of the report.</returns>
     */
    public DateTime getCreationTime() {
        return this.m_creationTime;
    }

    /**
     * Sets the shutdown time of the report.
     * <param name="shutdownTime">the shutdown time of the report.</param>
     */
    public void setShutdownTime(final DateTime shutdownTime) {
        this.m_shutdownTime = shutdownTime;
    }

    /**
     * Gets the shutdown time of the report.
     * <returns>the shutdown time of the report.</returns>
     */
    public DateTime getShutdownTime() {
        return this.m_shutdownTime;
    }

    /**
     * Sets the last time at which the Health Runner started execution.
     * <param name="lastExecutionStartTime">the last time at which the Health Runner started execution.</param>
     */
    public void setLastExecutionStartTime(final DateTime lastExecutionStartTime) {
        this.m_lastExecutionStartTime = lastExecutionStartTime;
    }

    /**
     * Gets the last time at which the Health Runner started execution.
     * <returns>the last time at which the Health Runner started execution.</returns>
     */
    public DateTime getLastExecutionStartTime() {
        return this.m_lastExecutionStartTime;
    }

    /**
     * Sets the last time at which the tests finished executing.
     * <param name="lastExecutionEndTime">the last time at which the tests finished executing.</param>
     */
    public void setLastExecutionEndTime(final DateTime lastExecutionEndTime) {
        this.m_lastExecutionEndTime = lastExecutionEndTime;
    }

    /**
     * Gets the last time at which the tests finished executing.
     * <returns>the last time at which the tests finished executing.</returns>
     */
    public DateTime getLastExecutionEndTime() {
        return this.m_lastExecutionEndTime;
    }

    /**
     * Sets the last time at which the Health Runner sent
     * a heartbeat message.
     * <param name="lastHeartbeatTime">the last time at which the Health Runner sent
     * a heartbeat message.</param>
     */
    public void setLastHeartbeatTime(final DateTime lastHeartbeatTime) {
        this.m_lastHeartbeatTime = lastHeartbeatTime;
    }

    /**
     * Gets the last time at which the Health Runner sent
     * a heartbeat message.
     * <returns>the last time at which the Health Runner sent
     * a heartbeat message.</returns>
     */
    public DateTime getLastHeartbeatTime() {
        return this.m_lastHeartbeatTime;
    }

    /**
     * Sets the tests results of the report.
     * <param name="testsResults">the tests results of the report.</param>
     */
    public void setTestsResults(final ArrayList<HealthRunnerStatusMessage> testsResults) {
        Preconditions.checkNotNull(testsResults, "The tests results can not be null");
        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // in the report.
        this.m_testsResults = testsResults;
    }

    /**
     * Gets the tests results of the report.
     * <returns>the tests results of the report.</returns>
     */
    public ArrayList<HealthRunnerStatusMessage> getTestsResults() {
        // The live list is returned, so adding to it directly skips the size limit enforced by
        // addTestResult.
        return this.m_testsResults;
    }

    /**
     * Adds a test result to the previously collected test results in the report.
     * <param name="testResult">a test result.</param>
     */
    public void addTestResult(final HealthRunnerStatusMessage testResult) {
        Preconditions.checkNotNull(testResult, "The test result can not be null");
        // This keeps at most MAX_NUMBER_OF_TESTS_RESULTS entries by dropping the oldest first;
        // with 100 stored, adding one removes index 0 and the count stays at 100.
        if (this.m_testsResults.size() >= HealthRunnerReport.MAX_NUMBER_OF_TESTS_RESULTS) {
            // Removing index 0 shifts every remaining element, which is linear in the list size.
            this.m_testsResults.remove(0);
        }

        // The newest result is always appended last, which tryGetLastTestResult relies on.
        this.m_testsResults.add(testResult);
    }

    /**
     * Attempts to get the last test result in the list of recorded test results.
     * <returns>the last test result if available; null if no tests results are
     * available.</returns>
     */
    public HealthRunnerStatusMessage tryGetLastTestResult() {
        HealthRunnerStatusMessage lastTestResult = null;
        if (!this.m_testsResults.isEmpty()) {
            // The index is size minus one, so a list of 3 results returns the element at index 2.
            final int lastTestResultIndex = this.m_testsResults.size() - 1;
            lastTestResult = this.m_testsResults.get(lastTestResultIndex);
        }

        return lastTestResult;
    }

    /**
     * Loads a report of a Health Runner from a report file.
     * <param name="filePath">the file path of the Health Runner report to load.</param>
     * <returns>a Health Runner report object.</returns>
     */
    public static HealthRunnerReport load(final String filePath) {
        final File reportFile = new File(filePath);
        // A missing file is logged and raised as a HealthRunnerException rather than left to
        // JsonHelper.
        if (!reportFile.exists()) {
            final String errorMessage =
                    String.format(
                            "The health runner report: %s does not exist",
                            filePath);
            s_logger.error(errorMessage);
            throw new HealthRunnerException(errorMessage);
        }

        // Parsing errors from JsonHelper are not caught here; tryLoad turns them into a null
        // result.
        return JsonHelper.objectFromJsonFile(HealthRunnerReport.class, filePath);
    }

    /**
     * Attempts to load a report of a Health Runner from a report file.
     * <param name="filePath">the file path of the Health Runner report to load.</param>
     * <returns>a Health Runner report object if it can be loaded; null otherwise.</returns>
     */
    public static HealthRunnerReport tryLoad(final String filePath) {
        HealthRunnerReport report = null;
        try {
            // Every exception, including the missing-file one, is logged as a warning and gives a
            // null return.
            report = HealthRunnerReport.load(filePath);
        } catch (final Exception e) {
            final String warningMessage =
                    String.format(
                            "The report of the Health Runner failed to get loaded due to the following error: %s",
                            ExceptionUtils.getRootCauseMessage(e));
            s_logger.warn(warningMessage);
        }

        return report;
    }

    /**
     * Stores a report of a Health Runner to a report file.
     * @param filePath The file path of the Health Runner report to store.
     */
    public void store(final String filePath) {
        JsonHelper.objectToJsonFile(this, filePath);
    }

    /**
     * Attempts to store a report of a Health Runner to a report file.
     * @param filePath The file path of the Health Runner report to store.
     * @return true if the Health Runner report is successfully stored; false otherwise.
     */
    public boolean tryStore(final String filePath) {
        boolean status = true;
        try {
            this.store(filePath);
        } catch (final Exception e) {
            status = false;
            final String warningMessage =
                    String.format(
                            "The report of the Health Runner failed to get stored due to the following error: %s",
                            ExceptionUtils.getRootCauseMessage(e));
            // The instance logger is used here, while the static methods use the static logger;
            // both come from this class.
            this.m_logger.warn(warningMessage);
        }

        return status;
    }

    /**
     * The default constructor.
     */
    private HealthRunnerReport() {
    }
}
