package com.elverel.healthcore;

/**
 * Represents the base error of the health services; it is unchecked, so it needs no throws clause.
 */
public class HealthException extends RuntimeException
{
    /**
     * Identifies the version of the serialized class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance of the {@link HealthException} class.
     */
    public HealthException()
    {
    }

    /**
     * Initializes a new instance of the {@link HealthException} class.
     * @param message a message that describes the current exception.
     */
    public HealthException(String message)
    {
        // Leaves the cause unset; it can still be attached once, later, with initCause.
        super(message);
    }

    /**
     * Initializes a new instance of the {@link HealthException} class.
     * @param cause an inner exception that caused the current exception.
     */
    public HealthException(Throwable cause)
    {
        // The message becomes the cause's toString(), or null when the cause is null, as Throwable
        // does.
        super(cause);
    }

    /**
     * Initializes a new instance of the {@link HealthException} class.
     * @param message a message that describes the current exception.
     * @param cause an inner exception that caused the current exception.
     */
    public HealthException(String message, Throwable cause)
    {
        // Both are kept as given, so the message need not repeat the cause's text.
        super(message, cause);
    }
}
