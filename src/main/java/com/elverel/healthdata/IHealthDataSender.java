package com.elverel.healthdata;

/**
 * Represents the definition of a sender of health data.
 */
public interface IHealthDataSender {
    /**
     * Sends a status message; throws a HealthDataException if it can not be sent.
     * <param name="message">the status message to send.</param>
     */
    void send(final HealthRunnerStatusMessage message);

    /**
     * Releases the resources of the sender.
     */
    void shutdown();
}
