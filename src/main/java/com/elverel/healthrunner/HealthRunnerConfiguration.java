package com.elverel.healthrunner;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.healthdata.rabbitmq.MessageQueueConfiguration;
import com.elverel.hostedutils.TableauProductType;
import com.elverel.serviceinfrastructure.ServiceConfiguration;

/**
 * Represents a basic implementation of a Health Runner configuration.
 */
public abstract class HealthRunnerConfiguration 
    extends ServiceConfiguration implements HealthRunnerHost.IConfiguration
{
    private String m_name;
    private String m_hostName;    
    private TableauProductType m_productType;    
    private String m_componentName;
    private long m_testFrequencyInSeconds;
    private long m_testMaxDurationWithNoHeartbeatInSeconds;
    private MessageQueueConfiguration m_messageQueueConfiguration;
    
    /**
     * Initializes a new instance of the {@link HealthRunnerConfiguration} class.
     */
    protected HealthRunnerConfiguration()
    {        
    }
    
    /**
     * @param value a configured name of the current Health Runner instance.
     */
    public void setName(String value)
    {
        Preconditions.checkArgument(
            !Strings.isNullOrEmpty(value), "The name can not be null or empty.");
        
        m_name = value;
    }
    
    /**
     * Gets a configured name of the current Health Runner instance.
     */
    @Override
    public String getName()
    {
        return m_name;
    }
    
    /**
     * @param value a configured host name of the current Health Runner instance.
     */
    public void setHostName(String value)
    {
        Preconditions.checkArgument(
            !Strings.isNullOrEmpty(value), "The host name can not be null or empty.");
        
        m_hostName = value;
    }    
        
    /**
     * Gets a configured host name of the current Health Runner instance.
     */
    @Override
    public String getHostName()
    {
        return m_hostName;
    }
    
    /**
     * @param value a configured product type of the current Health Runner instance.
     */
    public void setProductType(TableauProductType value)
    {
        // Unlike the other setters, this one has no null check.
        m_productType = value;
    }
        
    /**
     * Gets a configured product type of the current Health Runner instance.
     */
    @Override
    public TableauProductType getProductType()
    {
        return m_productType;
    }        
    
    /**
     * @param value a configured component name of the current Health Runner instance.
     */
    public void setComponentName(String value)
    {
        Preconditions.checkArgument(
            !Strings.isNullOrEmpty(value), "The component name can not be null or empty.");
        
        m_componentName = value;
    }
    
    /**
     * Gets a configured component name of the current Health Runner instance.
     */
    @Override
    public String getComponentName()
    {
        return m_componentName;
    }
    
    /**
     * @param value a configured frequency in seconds for running tests of the current Health Runner instance.
     */
    public void setTestFrequencyInSeconds(long value)
    {
        // Must be greater than zero; the host sleeps this many seconds between runs.
        Preconditions.checkArgument(
            value > 0, "The test frequency in seconds have to be positive.");
        
        m_testFrequencyInSeconds = value;
    }
    
    /**
     * Gets a configured frequency in seconds for running tests of the current Health Runner instance.
     */
    @Override
    public long getTestFrequencyInSeconds()
    {
        return m_testFrequencyInSeconds;
    }
    
    /**
     * @param value a configured test max duration with no heartbeat in seconds.
     */
    public void setTestMaxDurationWithNoHeartbeatInSeconds(long value)
    {
        // Must be greater than zero; it is written into the report when the report is created.
        Preconditions.checkArgument(
            value > 0, "test max duration with no heartbeat in seconds have to positive.");
        
        m_testMaxDurationWithNoHeartbeatInSeconds = value;
    }
    
    /**
     * Gets a configured test max duration with no heartbeat in seconds.
     */
    @Override
    public long getTestMaxDurationWithNoHeartbeatInSeconds()
    {
        return m_testMaxDurationWithNoHeartbeatInSeconds;
    }
    
    /**
     * @param messageQueueConfiguration a configured message queue configuration.
     */
    public void setMessageQueueConfiguration(MessageQueueConfiguration messageQueueConfiguration)
    {
        Preconditions.checkNotNull(messageQueueConfiguration, "The message queue configuration can not be null");
        m_messageQueueConfiguration = messageQueueConfiguration;
    }
            
    /**
     * Gets the configured message queue configuration.
     * @return
     *     configured message queue configuration.
     */
    @Override
    public MessageQueueConfiguration getMessageQueueConfiguration()
    {
        return m_messageQueueConfiguration;
    }       
}
