package com.elverel.healthdata;

import com.elverel.healthcore.HealthException;

/**
 * Represents the error that occurs when health data can not be sent.
 */
public class HealthDataException extends HealthException
{
    /**
     * Identifies the version of the serialized class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance of the {@link HealthDataException} class.
     * @param message a message that describes the current exception.
     * @param cause an inner exception that caused the current exception.
     */
    public HealthDataException(String message, Throwable cause)
    {
        // The only constructor takes a cause, so every connect or send failure keeps the client
        // library's exception.
        super(message, cause);
    }
}
