package com.elverel.healthrunner.example;

import com.elverel.healthrunner.HealthRunnerConfiguration;

/**
 * The configuration of the example Health Runner: the library's settings and the directory to check.
 */
public final class ExampleConfiguration extends HealthRunnerConfiguration
{
    /**
     * This stays null until set. DirectoryCheck passes it to new File, which throws
     * NullPointerException on null.
     */
    private String m_checkedDirectory;

    /**
     * @param value a path of the directory that DirectoryCheck checks.
     */
    public void setCheckedDirectory(String value)
    {
        m_checkedDirectory = value;
    }

    /**
     * Gets a path of the directory that DirectoryCheck checks.
     */
    public String getCheckedDirectory()
    {
        return m_checkedDirectory;
    }
}
