package com.elverel.hostedutils.configuration;

import com.elverel.hostedutils.JsonHelper;

/**
 * Provides a configuration that is read from a JSON file.
 * @param <T> the type of the configuration.
 */
public final class ConfigurationManager<T> implements IConfigurationProvider<T>
{
    private final String m_configurationFilePath;
    private final Class<T> m_configurationClassType;

    /**
     * Initializes a new instance of the {@link ConfigurationManager} class.
     * @param configurationFilePath a path of the JSON file of the configuration.
     * @param configurationClassType a type of the configuration.
     */
    public ConfigurationManager(String configurationFilePath, Class<T> configurationClassType)
    {
        // The path is not checked here; a missing or unreadable file fails only when
        // getConfiguration is called.
        m_configurationFilePath = configurationFilePath;
        m_configurationClassType = configurationClassType;
    }

    /**
     * {@inheritDoc}
     * The file is read on every call, so a change to it takes effect on the next call.
     */
    @Override
    public T getConfiguration()
    {
        // Each call returns a new object, and a missing or malformed file throws
        // UncheckedIOException on that call.
        return JsonHelper.objectFromJsonFile(m_configurationClassType, m_configurationFilePath);
    }
}
