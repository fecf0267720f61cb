package com.elverel.healthdata.rabbitmq;

/**
 * Represents the configuration of the RabbitMQ queue that health data is sent to.
 */
public final class MessageQueueConfiguration
{
    /**
     * Jackson fills these through the setters when a configuration is read; an unset port stays 0.
     */
    private String m_hostName;
    private int m_port;
    private String m_userName;
    private String m_password;
    private String m_queueName;

    /**
     * @param value a host name of the message queue server.
     */
    public void setHostName(String value)
    {
        m_hostName = value;
    }

    /**
     * Gets a host name of the message queue server.
     */
    public String getHostName()
    {
        return m_hostName;
    }

    /**
     * @param value a port of the message queue server.
     */
    public void setPort(int value)
    {
        m_port = value;
    }

    /**
     * Gets a port of the message queue server.
     */
    public int getPort()
    {
        return m_port;
    }

    /**
     * @param value a user name to connect to the message queue server with.
     */
    public void setUserName(String value)
    {
        m_userName = value;
    }

    /**
     * Gets a user name to connect to the message queue server with.
     */
    public String getUserName()
    {
        return m_userName;
    }

    /**
     * @param value a password to connect to the message queue server with.
     */
    public void setPassword(String value)
    {
        m_password = value;
    }

    /**
     * Gets a password to connect to the message queue server with.
     */
    public String getPassword()
    {
        // Because this getter exists, writing the configuration back to JSON includes the password
        // as plain text.
        return m_password;
    }

    /**
     * @param value a name of the queue to send health data to.
     */
    public void setQueueName(String value)
    {
        m_queueName = value;
    }

    /**
     * Gets a name of the queue to send health data to.
     */
    public String getQueueName()
    {
        // The same name is used to declare the queue and as the routing key when publishing.
        return m_queueName;
    }
}
