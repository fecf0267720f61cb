package com.elverel.serviceinfrastructure;

/**
 * Represents a basic implementation of a service configuration.
 */
public abstract class ServiceConfiguration implements IServiceConfiguration
{
    /**
     * Null until set, directly or by Jackson from an environmentName property in a configuration
     * file.
     */
    private String m_environmentName;

    /**
     * @param value a configured name of the environment that the service runs in.
     */
    public void setEnvironmentName(String value)
    {
        m_environmentName = value;
    }

    /**
     * Gets a configured name of the environment that the service runs in.
     */
    @Override
    public String getEnvironmentName()
    {
        return m_environmentName;
    }
}
