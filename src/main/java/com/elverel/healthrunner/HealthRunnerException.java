package com.elverel.healthrunner;

import com.elverel.healthcore.HealthException;

/**
 * Represents the error that occurs during operation of Health Runners.
 */
public class HealthRunnerException extends HealthException
{
    /**
     * Identifies the version of the serialized class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance of the {@link HealthRunnerException} class.
     */
    public HealthRunnerException()
    {        
    }
    
    /**
     * Initializes a new instance of the {@link HealthRunnerException} class.
     * @param message a message that describes the current exception.
     */
    public HealthRunnerException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link HealthRunnerException} class.
     * @param cause an inner exception that caused the current exception.
     */
    public HealthRunnerException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Initializes a new instance of the {@link HealthRunnerException} class.
     * @param message a message that describes the current exception.
     * @param cause an inner exception that caused the current exception.
     */
    public HealthRunnerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
