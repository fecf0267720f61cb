package com.elverel.healthdata;

/**
 * Represents the definition of a sender of health data.
 */
public interface IHealthDataSender {
    /**
     * Sends a status message.
     * <param name="message">the status message to send.</param>
     * <exception>HealthDataException if the message can not be sent.</exception>
     */
    void send(final HealthRunnerStatusMessage message);

    /**
     * Releases the resources of the sender.
     */
    void shutdown();
}
