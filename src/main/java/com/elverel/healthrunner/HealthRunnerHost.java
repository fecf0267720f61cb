/*
 * Drives one health runner through its life and records each stage in a report file. initialize
 * wires the name, the report path, the host itself and a configuration loaded from file into the
 * runner. It then writes an initial report, initializes the runner and marks the report
 * INITIALIZED. startHealthRunner can start a command handler thread, then repeats run cycles with
 * report updates around each, sleeping between them until stopHealthRunner clears the volatile
 * running flag. After that the runner is shut down and the report marked SHUTDOWN. initialize must
 * come first, since startHealthRunner reads the parameters and configuration provider it stores.
 */
package com.elverel.healthrunner;

import com.elverel.healthdata.rabbitmq.MessageQueueConfiguration;
import com.elverel.hostedutils.ProcessHelper;
import com.elverel.hostedutils.TableauProductType;
import com.elverel.hostedutils.ThreadHelper;
import com.elverel.hostedutils.configuration.ConfigurationManager;
import com.elverel.hostedutils.configuration.IConfigurationProvider;
import com.elverel.serviceinfrastructure.IServiceConfiguration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Holds the core functionality necessary to run Health Runners.
 */
public final class HealthRunnerHost<TConfiguration extends HealthRunnerHost.IConfiguration>
    implements IHealthRunnerHost
{
    /**
     * Represents a configuration interface of a generic Health Runner host.
     */
    public static interface IConfiguration extends IServiceConfiguration
    {
        String getName();
        String getHostName();
        TableauProductType getProductType();
        String getComponentName();
        /**
         * The number of seconds slept after one run cycle ends and before the next begins.
         */
        long getTestFrequencyInSeconds();        
        long getTestMaxDurationWithNoHeartbeatInSeconds();
        MessageQueueConfiguration getMessageQueueConfiguration();
    }
    
    /**
     * Null until initialize is called; startHealthRunner dereferences it at once.
     */
    private IHealthRunnerParameters m_healthRunnerParameters;
    private final HealthRunnerBase<TConfiguration> m_healthRunner;
    private final Class<TConfiguration> m_healthRunnerConfigurationClassType;
    /**
     * Volatile because the command handler thread writes it through stopHealthRunner, while the
     * main loop and the runner's test loop read it on another thread.
     */
    private volatile boolean m_running = false;
    private final Log m_logger = LogFactory.getLog(getClass());
    
    /**
     * Initializes a new instance of the {@link HealthRunnerHost} class.
     * @param healthRunner an instance of health runner which the current instance of health runner host
     *                     will execute.
     * @param healthRunnerConfigurationClassType
     *        a type of the health runner configuration which will be used by the current health runner instance.
     */
    public HealthRunnerHost(
        HealthRunnerBase<TConfiguration> healthRunner, 
        Class<TConfiguration> healthRunnerConfigurationClassType)
    {
        m_healthRunner = healthRunner;        
        m_healthRunnerConfigurationClassType = healthRunnerConfigurationClassType;        
    }      
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(IHealthRunnerParameters healthRunnerParameters)
    {
        String informationMessage = String.format(
            "Health Runner Host starts the initialization of Health Runner: %s", healthRunnerParameters.getName());
        
        m_logger.info(informationMessage);
        
        m_healthRunnerParameters = healthRunnerParameters;
        // These setters validate their input: a null or empty name or report path throws
        // IllegalArgumentException here, before any report is written.
        m_healthRunner.setName(m_healthRunnerParameters.getName());
        m_healthRunner.setReportFilePath(m_healthRunnerParameters.getReportFile());
        // Lets the runner call isHealthRunnerRunning between tests, so a stop can take effect
        // partway through a run.
        m_healthRunner.setHealthRunnerHost(this);
        
        IConfigurationProvider<TConfiguration> configurationProvider = new ConfigurationManager(
            m_healthRunnerParameters.getConfigurationFile(), m_healthRunnerConfigurationClassType);
        
        m_healthRunner.setConfigurationProvider(configurationProvider);
        
        int processId = ProcessHelper.getCurrentProcessId();
        
        TConfiguration configuration = configurationProvider.getConfiguration();
                
        HealthRunnerReport report = HealthRunnerReport.createReport(
            m_healthRunner.getName(), processId, 
            configuration.getTestFrequencyInSeconds(), 
            configuration.getTestMaxDurationWithNoHeartbeatInSeconds());            
        
        // The report, holding the process id, is stored before the runner's own initialize.
        // storeReport also stamps the heartbeat time.
        m_healthRunner.storeReport(report);
        
        m_healthRunner.initialize();
        
        // Uses loadReport rather than tryLoadReport, so a report problem here is not silently
        // skipped as it is in the run loop.
        report = m_healthRunner.loadReport();
        
        report.setState(HealthRunnerState.INITIALIZED);
        m_healthRunner.storeReport(report);
        
        informationMessage = String.format(
            "Health Runner Host finished the initialization of Health Runner: %s", m_healthRunner.getName());
        
        m_logger.info(informationMessage);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void startHealthRunner()
    {
        // Set before the command handler starts, because that handler's accept loop runs only
        // while this flag is true.
        m_running = true;
        
        // The command handler is created only when a command port was supplied.
        if(m_healthRunnerParameters.getCommandPort() != HealthRunnerParameters.UNDEFINED_COMMAND_PORT)
        {
            String informationMessage = String.format(
                "Health Runner Host starts the creation of the command handler of Health Runner: %s", 
                m_healthRunner.getName());
        
            m_logger.info(informationMessage);
            
            createHealthRunnerCommandHandler();
            
            informationMessage = String.format(
                "Health Runner Host finished the creation of the command handler of Health Runner: %s", 
                m_healthRunner.getName());
        
            m_logger.info(informationMessage);
        }

        // The configuration is read once here, so the frequency stays fixed for the whole loop. A
        // value of 300 gives a Duration whose getStandardSeconds is 300.
        IConfiguration configuration = m_healthRunner.getConfigurationManager().getConfiguration();
        Duration testFrequency = Duration.standardSeconds(configuration.getTestFrequencyInSeconds());
        
        while(isHealthRunnerRunning())
        {
            try
            {
                DateTime startTime = DateTime.now();

                String informationMessage = String.format(
                    "Health Runner Host starts the execution of Health Runner: %s", m_healthRunner.getName());

                m_logger.info(informationMessage);

                runHealthRunner();

                informationMessage = String.format(
                    "Health Runner Host finished the execution of Health Runner: %s", m_healthRunner.getName());

                m_logger.info(informationMessage);

                // Measures only the run, not the sleep. The time is logged in whole seconds,
                // truncated, so a 2.9-second run logs as 2.
                Duration elapsedTime = new Duration(startTime, DateTime.now());

                informationMessage = String.format("Health Runner: %s took %d seconds to run.", m_healthRunner.getName(), 
                    elapsedTime.getStandardSeconds());

                m_logger.info(informationMessage);
            }
            catch(Exception e)
            {
                // Any exception from a cycle is logged, and the loop still sleeps and runs again.
                // The report may then keep RUNNING with no end time.
                String errorMessage = String.format(
                    "Health Runner Host failed executing Health Runner: %s due to the following error: %s. "
                    + "Logging an error and continue executing the next iteration...",
                    m_healthRunner.getName(), e.getMessage());

                m_logger.error(errorMessage, e);
            }

            // The sleep starts after the cycle ends, so cycle starts are spaced by frequency plus
            // run time. For example, a 60-second frequency with a 15-second run gives 75 seconds.
            sleepAsLongAsHealthRunnerIsRunning(testFrequency.getStandardSeconds());
        }
        
        // Reached only once the running flag has been cleared.
        shutdownHealthRunner();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void stopHealthRunner()
    {
        // Only clears the flag: the current test and the current one-second sleep step finish
        // first.
        m_running = false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHealthRunnerRunning()
    {
        return m_running;
    }    
    
    private void runHealthRunner()
    {
        String debugMessage = String.format("The Health Runner: %s is starting.", 
            m_healthRunner.getName());
        m_logger.debug(debugMessage);        
            
        // A failed load or store is skipped rather than fatal. Clearing the end time leaves a
        // start time with no end while the cycle is in progress.
        HealthRunnerReport report = m_healthRunner.tryLoadReport();
        if(report != null)
        {
            report.setState(HealthRunnerState.RUNNING);
            report.setLastExecutionStartTime(DateTime.now());
            report.setLastExecutionEndTime(null);
            m_healthRunner.tryStoreReport(report);
        }

        // Returns early if a stop is requested between tests.
        m_healthRunner.run();                    
                
        // Reloads because the runner itself loads and stores the report after each test result.
        // Storing the earlier object would overwrite those results.
        report = m_healthRunner.tryLoadReport();
        if(report != null)
        {
            report.setLastExecutionEndTime(DateTime.now());
            m_healthRunner.tryStoreReport(report);
        }            
                
        debugMessage = String.format("The Health Runner: %s has run successfully.", 
            m_healthRunner.getName());
        m_logger.debug(debugMessage);
    }
    
    private void shutdownHealthRunner()
    {                
        String debugMessage = String.format("Health Runner Host starts the shutdown of Health Runner: %s", 
            m_healthRunner.getName());
        m_logger.debug(debugMessage);       
        
        // The runner's health data sender is shut down before the final report write.
        m_healthRunner.shutdown();
        
        HealthRunnerReport report = m_healthRunner.tryLoadReport();
        if(report != null)
        {
            report.setState(HealthRunnerState.SHUTDOWN);
            report.setShutdownTime(DateTime.now());
            // Both execution times are cleared, so the final report carries only the SHUTDOWN
            // state and the shutdown time.
            report.setLastExecutionStartTime(null);
            report.setLastExecutionEndTime(null);
            m_healthRunner.tryStoreReport(report);
        }
        
        debugMessage = String.format("Health Runner Host finished the shutdown of Health Runner: %s", 
            m_healthRunner.getName());
        m_logger.debug(debugMessage);  
    }  
    
    private void createHealthRunnerCommandHandler()
    {
        HealthRunnerCommandHandler healthRunnerCommandHandler = new HealthRunnerCommandHandler(
            m_healthRunnerParameters.getName(), this, m_healthRunnerParameters.getCommandPort());            
        
        Thread healthRunnerCommandHandlerThread = new Thread(healthRunnerCommandHandler);
        // A daemon thread, so the handler, which may stay blocked in accept, does not keep the JVM
        // alive once the main loop has ended.
        healthRunnerCommandHandlerThread.setDaemon(true);
        healthRunnerCommandHandlerThread.start();
    }
    
    private void sleepAsLongAsHealthRunnerIsRunning(long durationToSleepInSeconds)
    {
        // A zero or negative duration means no sleep at all.
        if(durationToSleepInSeconds <= 0)
        {
            return;
        }
        
        String informationMessage = String.format(
                "Health Runner: %s is scheduled to sleep for total of %d seconds." , 
                m_healthRunner.getName(), durationToSleepInSeconds);
        
        m_logger.info(informationMessage);        
        
        // Sleeps in one-second steps and checks the flag before each, so a stop is noticed within
        // about a second. For example, a 300-second wait stopped 10 seconds in returns at most
        // about 11 seconds after it began.
        for(long i = 0; i < durationToSleepInSeconds; i++)
        {
            if(!isHealthRunnerRunning())
            {
                return;
            }
        
            ThreadHelper.sleepInSeconds(1);
        }            
    }
}
