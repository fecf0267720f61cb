/*
 * Drives ExampleHealthRunner through HealthRunnerManager end to end. Before each test a
 * configuration is copied into a temporary folder, with a checked directory that does not exist
 * and a queue named after the test's unique instance name. The tests start the runner, then poll
 * the report file and read that queue until the expected state appears; after each test the runner
 * is stopped and the queue deleted.
 */
package com.elverel.healthrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elverel.healthcore.HealthStatus;
import com.elverel.healthdata.HealthRunnerStatusMessage;
import com.elverel.healthrunner.example.ExampleConfiguration;
import com.elverel.healthrunner.example.ExampleHealthRunner;
import com.elverel.hostedutils.JsonHelper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the example Health Runner, which has a passing test and, with a missing directory, a failing one.
 */
public class HealthRunnerManagerTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * A random suffix gives every test its own instance name, which is also the queue name, so
     * messages left by other runs are never read here.
     */
    private final String m_name = "runner-" + UUID.randomUUID();
    /**
     * JUnit creates a new test object per test method, so each test gets a fresh manager.
     */
    private final HealthRunnerManager<ExampleConfiguration> m_manager =
        new HealthRunnerManager<ExampleConfiguration>(new ExampleHealthRunner(), ExampleConfiguration.class);
    private String m_configurationFile;
    private String m_reportFile;
    private Connection m_connection;
    private Channel m_channel;

    @Before
    public void writeConfiguration() throws Exception
    {
        ExampleConfiguration configuration = JsonHelper.objectFromJsonFile(
            ExampleConfiguration.class, "src/test/resources/example-configuration.json");
        // The directory lies inside the empty temporary folder and is never created, which makes
        // DirectoryCheck fail.
        configuration.setCheckedDirectory(new File(m_folder.getRoot(), "missing").getPath());
        configuration.getMessageQueueConfiguration().setQueueName(m_name);
        m_configurationFile = new File(m_folder.getRoot(), "configuration.json").getPath();
        m_reportFile = new File(m_folder.getRoot(), "report.json").getPath();
        JsonHelper.objectToJsonFile(configuration, m_configurationFile);

        // A separate connection from a default ConnectionFactory lets the test read the runner's
        // messages.
        m_connection = new ConnectionFactory().newConnection();
        m_channel = m_connection.createChannel();
    }

    @After
    public void stopAndDeleteQueue() throws Exception
    {
        // Runs after every test, also after a failed assertion, so a runner left running is
        // stopped before its queue is removed.
        m_manager.stopHealthRunner();
        m_channel.queueDelete(m_name);
        m_connection.close();
    }

    private HealthRunnerReport waitForReport(BooleanSupplier condition) throws InterruptedException
    {
        // Polls at most 200 times 100 ms, about 20 seconds; the final assert turns a timeout into
        // a failure.
        for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }

        assertTrue(condition.getAsBoolean());
        return HealthRunnerReport.tryLoad(m_reportFile);
    }

    private HealthRunnerReport waitForState(HealthRunnerState state) throws InterruptedException
    {
        return waitForReport(() -> {
            HealthRunnerReport report = HealthRunnerReport.tryLoad(m_reportFile);
            // A null from tryLoad, before the file is written, counts as not reached yet.
            return report != null && report.getState() == state;
        });
    }

    private HealthRunnerReport waitForExecutionEnd(boolean ended) throws InterruptedException
    {
        return waitForReport(() -> {
            HealthRunnerReport report = HealthRunnerReport.tryLoad(m_reportFile);
            // With ended true this waits for a finished cycle; with false it waits for a report
            // whose end time is null.
            return report != null && (report.getLastExecutionEndTime() != null) == ended;
        });
    }

    private HealthRunnerStatusMessage receive() throws Exception
    {
        GetResponse response = null;
        for(int i = 0; i < 100 && response == null; i++)
        {
            // autoAck true removes each message as it is taken; sleeping only while the queue is
            // empty bounds the loop at about 10 seconds.
            response = m_channel.basicGet(m_name, true);
            Thread.sleep(response == null ? 100 : 0);
        }

        // If no message came in 100 tries, response is still null and this call fails the test.
        return JsonHelper.objectFromJsonString(
            HealthRunnerStatusMessage.class, new String(response.getBody(), StandardCharsets.UTF_8));
    }

    /**
     * Only test name and status vary between results; the other four names must match what the
     * example runner reports with the example configuration.
     */
    private static void assertResult(HealthRunnerStatusMessage message, String testName, HealthStatus status)
    {
        assertEquals("local", message.getEnvironmentName());
        assertEquals("localhost", message.getHostName());
        assertEquals("example-component", message.getComponentName());
        assertEquals("example", message.getHealthRunnerName());
        assertEquals(testName, message.getTestName());
        assertEquals(status, message.getStatus());
    }

    private static void assertResults(List<HealthRunnerStatusMessage> results)
    {
        // Results must come in this order, DirectoryCheck first, both in the report and on the
        // queue.
        assertEquals(2, results.size());
        assertResult(results.get(0), "DirectoryCheck", HealthStatus.FAILURE);
        // A matching text: Test: 'DirectoryCheck', FailuresCount: 1, Failures: [{TestHeader:
        // 'checkedDirectoryExists...', Failure: 'The directory does not exist:
        // /tmp/junit1/missing'}].
        assertTrue(results.get(0).getErrorMessage(), results.get(0).getErrorMessage().matches(
            "Test: 'DirectoryCheck', FailuresCount: 1, Failures: \\[\\{TestHeader: 'checkedDirectoryExists.*', "
            + "Failure: 'The directory does not exist: .*missing'\\}\\]"));
        assertResult(results.get(1), "MessageQueueCheck", HealthStatus.SUCCESS);
        assertEquals("", results.get(1).getErrorMessage());
        assertNotNull(results.get(1).getMetricsData().get("connectTimeInMilliseconds"));
    }

    private static void send(int port, String lines) throws Exception
    {
        // Retries up to 50 times, 100 ms apart, while the command listener is not yet accepting;
        // after the last failed try it returns without sending.
        for(int i = 0; i < 50; i++)
        {
            try(Socket socket = new Socket("127.0.0.1", port))
            {
                socket.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
                return;
            }
            catch(java.net.ConnectException e)
            {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void runsEachTestReportsItsResultAndShutsDown() throws Exception
    {
        m_manager.startHealthRunnerAsync(new HealthRunnerParameters(m_name, m_configurationFile, m_reportFile));

        HealthRunnerReport report = waitForExecutionEnd(true);
        assertEquals(HealthRunnerState.RUNNING, report.getState());
        assertEquals(m_name, report.getInstanceName());
        // Start not after end, and heartbeat not before end, so equal times pass.
        assertTrue(!report.getLastExecutionStartTime().isAfter(report.getLastExecutionEndTime()));
        assertTrue(!report.getLastHeartbeatTime().isBefore(report.getLastExecutionEndTime()));
        assertResults(report.getTestsResults());
        List<HealthRunnerStatusMessage> messages = new ArrayList<HealthRunnerStatusMessage>();
        // The queue must hold the same two results as the report, in the same order.
        messages.add(receive());
        messages.add(receive());
        assertResults(messages);

        m_manager.stopHealthRunner();
        report = waitForState(HealthRunnerState.SHUTDOWN);
        assertNotNull(report.getShutdownTime());
    }

    @Test
    public void stopsOnItsOwnShutdownCommandOnly() throws Exception
    {
        int port;
        // Binding to port 0 lets the system pick a free port, which is released again for the
        // runner's command listener.
        try(ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }

        m_manager.startHealthRunnerAsync(new HealthRunnerParameters(m_name, m_configurationFile, m_reportFile, port));
        waitForState(HealthRunnerState.RUNNING);
        // None of these lines is Shutdown with this instance's name, so the runner must ignore all
        // three and still run a second later.
        send(port, "Shutdown:another\nStop:" + m_name + "\nShutdown\n");
        Thread.sleep(1000);
        assertTrue(m_manager.isHealthRunnerRunning());

        send(port, "Shutdown:" + m_name + "\n");
        waitForState(HealthRunnerState.SHUTDOWN);
    }

    @Test
    public void waitsTheTestFrequencyAfterAFailedCycle() throws Exception
    {
        ExampleConfiguration configuration =
            JsonHelper.objectFromJsonFile(ExampleConfiguration.class, m_configurationFile);
        // If the failed cycle starts at t, the next may not start before about t plus 2 s, so the
        // start time read near t plus 1 s must be unchanged.
        configuration.setTestFrequencyInSeconds(2);
        JsonHelper.objectToJsonFile(configuration, m_configurationFile);
        m_manager.startHealthRunnerAsync(new HealthRunnerParameters(m_name, m_configurationFile, m_reportFile));
        waitForExecutionEnd(true);

        // Without its configuration file, every later cycle fails while reporting its first result.
        new File(m_configurationFile).delete();
        HealthRunnerReport failedCycle = waitForExecutionEnd(false);
        Thread.sleep(1000);
        assertEquals(failedCycle.getLastExecutionStartTime(),
            HealthRunnerReport.tryLoad(m_reportFile).getLastExecutionStartTime());
    }

    private void assertRefused(HealthRunnerParameters parameters, String reason)
    {
        // The refusal must come from startHealthRunnerAsync itself, with the reason in its
        // message.
        HealthRunnerException e =
            assertThrows(HealthRunnerException.class, () -> m_manager.startHealthRunnerAsync(parameters));
        assertTrue(e.getMessage(), e.getMessage().contains(reason));
    }

    @Test
    public void refusesInvalidParametersAndASecondStart() throws Exception
    {
        assertRefused(new HealthRunnerParameters("", m_configurationFile, m_reportFile),
            "The name of the Health Runner can not be empty");
        assertRefused(new HealthRunnerParameters(m_name, m_configurationFile + ".missing", m_reportFile),
            "configuration.json.missing of the Health Runner does not exist");
        assertRefused(new HealthRunnerParameters(m_name, m_configurationFile, ""),
            "The report file path of the the Health Runner can not be empty");

        HealthRunnerParameters parameters = new HealthRunnerParameters(m_name, m_configurationFile, m_reportFile);
        m_manager.startHealthRunnerAsync(parameters);
        // Polls the manager's own running flag; the report loaded at the end is not used.
        waitForReport(m_manager::isHealthRunnerRunning);
        assertRefused(parameters, "is already running");

        m_manager.stopHealthRunner();
        // Waiting for SHUTDOWN lets the runner finish before the After method stops it again and
        // deletes the queue.
        waitForState(HealthRunnerState.SHUTDOWN);
    }
}
