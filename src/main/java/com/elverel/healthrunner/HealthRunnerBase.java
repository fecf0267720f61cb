package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.healthcore.HealthStatus;
import com.elverel.healthdata.HealthDataException;
import com.elverel.healthdata.HealthDataMessageQueueSender;
import com.elverel.healthdata.HealthRunnerStatusMessage;
import com.elverel.healthdata.IHealthDataSender;
import com.elverel.hostedutils.configuration.IConfigurationProvider;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Holds core functionality of health runner.
 */
public abstract class HealthRunnerBase<TConfiguration extends HealthRunnerHost.IConfiguration> 
    implements IHealthRunner 
{    
    private String m_name;
    private String m_reportFilePath;
    private IHealthRunnerHost m_healthRunnerHost;
    private IHealthDataSender m_healthDataSender;
    private List<HealthRunnerTestMetadata> m_tests;
    private final Log m_logger = LogFactory.getLog(getClass());
    private IConfigurationProvider<TConfiguration> m_configurationProvider;    
    
    /**
     * @param value a name of the current Health Runner instance.
     */
    public void setName(String value)
    {
        Preconditions.checkArgument(
            !Strings.isNullOrEmpty(value), "The name of the Health Runner can not be null or empty.");
        
        m_name = value;
    }
   
    /**
     * Gets a name of the current Health Runner instance.
     */
    public String getName()
    {
        return m_name;
    }
    
    /**
     * @param value a path of the report file for the current Health Runner instance.
     */
    public void setReportFilePath(String value)
    {
        Preconditions.checkArgument(
            !Strings.isNullOrEmpty(value), "The report file path of the Health Runner can not be null or empty.");
        
        m_reportFilePath = value;
    }
    
    /**
     * @param value a configuration provider of the current Health Runner instance.
     */
    public void setConfigurationProvider(IConfigurationProvider<TConfiguration> value)
    {
        Preconditions.checkNotNull(value, "The configuration manager can not be null.");
        m_configurationProvider = value;
    }
    
    /**
     * Gets a configuration provider of the current Health Runner instance.
     */
    public IConfigurationProvider<TConfiguration> getConfigurationManager()
    {
        return m_configurationProvider;
    }    
    
    /**
     * @param healthRunnerHost a host of the current Health Runner instance.
     */
    public void setHealthRunnerHost(IHealthRunnerHost healthRunnerHost)
    {
        Preconditions.checkNotNull(healthRunnerHost, "The Health Runner host can not be null.");
        m_healthRunnerHost = healthRunnerHost;
    }   
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize()
    {
        // Fails fast if the runner has no tests, since run() would otherwise report nothing each
        // cycle.
        List<HealthRunnerTestMetadata> tests = getTestsMetadata();
        Preconditions.checkNotNull(tests, "The collection of the Health Runner's tests can not be null.");
        Preconditions.checkArgument(
            tests.size() > 0, "The collection of the Health Runner's tests can not be empty.");
        // The configuration provider must be set before initialize(), because the message queue
        // sender is built from its configuration.
        Preconditions.checkNotNull(m_configurationProvider, "Configuration provider was not configured.");
        m_tests = tests;
        
        TConfiguration configuration = m_configurationProvider.getConfiguration();
        // Created here and released in shutdown(); calling run() or shutdown() before initialize()
        // would hit a null sender.
        m_healthDataSender = HealthDataMessageQueueSender.newInstance(configuration.getMessageQueueConfiguration());
    }   
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        JUnitCore junitCore = new JUnitCore();
        
        for(HealthRunnerTestMetadata testMetadata : m_tests)
        {
            // Checked before each test so a stop request takes effect between tests; a test
            // already running is not interrupted.
            if(!m_healthRunnerHost.isHealthRunnerRunning())
            {
                return;
            }
            
            runTest(junitCore, testMetadata);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown()
    {
        // Assumes initialize() succeeded, since the sender is null before that.
        m_healthDataSender.shutdown();
    }
    
    /**
     * Loads a report for the current Health Runner instance.
     * @return
     *     loaded report for the current Health Runner instance.
     */
    public HealthRunnerReport loadReport()
    {            
        return HealthRunnerReport.load(m_reportFilePath);
    }
    
    /**
     * Tries to load a report for the current Health Runner instance.
     * @return
     *     loaded report for the current Health Runner if it was loaded 
     *     successfully; otherwise <code>null</code>.
     */
    public HealthRunnerReport tryLoadReport()
    {            
        return HealthRunnerReport.tryLoad(m_reportFilePath);
    }    
    
    /**
     * Store a report for the current Health Runner instance.
     * @param report a report for the current Health Runner instance to save.
     */
    public void storeReport(HealthRunnerReport report)
    {
        // Every store refreshes the heartbeat time, so a report file that is written regularly
        // shows the runner is still alive.
        report.setLastHeartbeatTime(DateTime.now());
        report.store(m_reportFilePath);
    }  
    
    /**
     * Tries to store a report for the current Health Runner instance.
     * @param report a report for the current Health Runner instance to save.
     * @return 
     *     <b>true</b> if the health runner report was stored successfully;
     *     otherwise <b>false</b>.
     */
    public boolean tryStoreReport(HealthRunnerReport report)
    {  
        report.setLastHeartbeatTime(DateTime.now());
        return report.tryStore(m_reportFilePath);
    }
    
    /**
     * Tests pass data through the shared static parameters singleton. It is cleared before each
     * run so metrics from one test do not leak into the next report.
     */
    private void runTest(JUnitCore junitCore, HealthRunnerTestMetadata testMetadata)
    {    
        HealthRunnerStaticParameters staticParameters = HealthRunnerStaticParameters.getInstance();
        staticParameters.clear();
        staticParameters.setConfigurationProvider(m_configurationProvider);
        
        Result testResult = junitCore.run(testMetadata.getTestClass());        
        // Metrics are read after the test finishes, so they hold whatever the test recorded during
        // this run.
        Map<String, String> metricsData = staticParameters.getHealthRunnerMetricsData().getMetricsData();
        
        String testName = testMetadata.getTestName();
        
        if(testResult.wasSuccessful())
        {
            reportTestSuccessResult(testName, metricsData);
        }
        else
        {
            String errorMessage = formatErrorMessage(testName, testResult);            
            reportTestFailureResult(testName, errorMessage, metricsData);
        }
    }    
    
    private void reportTestSuccessResult(String testName, Map<String, String> metricsData)
    {
        // Success is reported with an empty error message instead of null.
        reportTestResult(testName, HealthStatus.SUCCESS, "", metricsData);        
    }    
    
    private void reportTestFailureResult(String testName, String errorMessage, Map<String, String> metricsData)
    {
        reportTestResult(testName, HealthStatus.FAILURE, errorMessage, metricsData);        
    }

    private void reportTestResult(String testName, 
        HealthStatus status, String errorMessage, Map<String, String> metricsData)
    {
        // Configuration is read again for every result, so each message uses the provider's
        // current values.
        TConfiguration configuration = m_configurationProvider.getConfiguration();
        HealthRunnerStatusMessage.Builder messageBuilder = new HealthRunnerStatusMessage.Builder(
            configuration.getEnvironmentName(), configuration.getHostName(),
            configuration.getComponentName(), configuration.getName(), testName, status)
            .errorMessage(errorMessage);
        
        for(Map.Entry<String, String> metric : metricsData.entrySet())
        {
            messageBuilder.metricData(metric.getKey(), metric.getValue());
        }
        
        HealthRunnerStatusMessage message = messageBuilder.build();
        
        sendTestResult(message);
    }
    
    /**
     * A failed send is only logged, and the result is still written to the report file, so one
     * queue outage does not stop the remaining tests.
     */
    private void sendTestResult(HealthRunnerStatusMessage message)
    {  
        try
        {
            m_healthDataSender.send(message);
        }
        catch(HealthDataException e)
        {
            String warningMessage = String.format("The Health Runner: %s "
                    + "failed to send the following status message: %s, due to the following error: %s", 
                    m_name, message.toString(), e.getMessage());

            m_logger.warn(warningMessage);
        }        
        
        setTestResult(message);
    }
    
    /**
     * Report access is best effort: if the report can't be loaded, the result is dropped from the
     * file without an error.
     */
    private void setTestResult(HealthRunnerStatusMessage message)
    {
        HealthRunnerReport report = tryLoadReport();
        if(report != null)
        {
            report.addTestResult(message);
            tryStoreReport(report);
        }
    }  
    
    /**
     * Builds one line listing every failure, e.g. "Test: 'Ping', FailuresCount: 2, Failures:
     * [{...}, {...}]".
     */
    private String formatErrorMessage(String testName, Result testResult)
    {
        StringBuilder failuresMessage = new StringBuilder();
        
        for(Failure failure : testResult.getFailures())
        {
            // Puts the separator only between entries, so there is no leading comma.
            if(failuresMessage.length() > 0)
            {
                failuresMessage.append(", ");
            }
            
            String failureMessage = String.format(
                    "{TestHeader: '%s', Failure: '%s'}",                     
                    failure.getTestHeader(),
                    failure.getMessage());
                    
            failuresMessage.append(failureMessage);
        }
        
        return String.format(
                    "Test: '%s', FailuresCount: %d, Failures: [%s]",                     
                    testName,
                    testResult.getFailureCount(),
                    failuresMessage);
    }
}
