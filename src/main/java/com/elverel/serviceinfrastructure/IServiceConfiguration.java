package com.elverel.serviceinfrastructure;

/**
 * Represents the definition of the configuration of a service.
 */
public interface IServiceConfiguration {
    /**
     * Gets the name of the environment that the service runs in.
     * <returns>the name of the environment.</returns>
     */
    String getEnvironmentName();
}
