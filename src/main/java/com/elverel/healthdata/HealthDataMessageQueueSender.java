/*
 * Holds one open RabbitMQ connection and channel bound to a single durable queue, and publishes
 * each status message to it as persistent UTF-8 JSON. Only newInstance builds a sender, so
 * connecting and declaring the queue come before any send, and send and shutdown then share the
 * channel and queue name it stored. Send failures are thrown as HealthDataException, while a
 * failure to close is only logged.
 */
package com.elverel.healthdata;

import com.elverel.healthdata.rabbitmq.MessageQueueConfiguration;
import com.elverel.hostedutils.JsonHelper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends health data as JSON to a RabbitMQ queue.
 */
public final class HealthDataMessageQueueSender implements IHealthDataSender
{
    private final Connection m_connection;
    private final Channel m_channel;
    private final String m_queueName;
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Private, so every instance holds a connection and channel already opened, and a queue
     * already declared, by newInstance.
     */
    private HealthDataMessageQueueSender(Connection connection, Channel channel, String queueName)
    {
        m_connection = connection;
        m_channel = channel;
        m_queueName = queueName;
    }

    /**
     * Connects to the configured server and declares the configured durable queue.
     * @param configuration a configuration of the message queue.
     * @return
     *     a sender to the configured queue.
     * @throws HealthDataException if the server can not be reached.
     */
    public static IHealthDataSender newInstance(MessageQueueConfiguration configuration)
    {
        ConnectionFactory connectionFactory = new ConnectionFactory();
        connectionFactory.setHost(configuration.getHostName());
        connectionFactory.setPort(configuration.getPort());
        connectionFactory.setUsername(configuration.getUserName());
        connectionFactory.setPassword(configuration.getPassword());

        try
        {
            Connection connection = connectionFactory.newConnection();
            Channel channel = connection.createChannel();
            // Declares the queue as durable, not exclusive and not auto-deleted, with no extra
            // arguments; declaring an existing queue with the same settings leaves it as it is.
            channel.queueDeclare(configuration.getQueueName(), true, false, false, null);
            return new HealthDataMessageQueueSender(connection, channel, configuration.getQueueName());
        }
        catch(IOException | TimeoutException e)
        {
            // For queue health on host mq and port 5672 this reads: The message queue: health on
            // mq:5672 could not be opened.
            String errorMessage = String.format("The message queue: %s on %s:%d could not be opened.",
                configuration.getQueueName(), configuration.getHostName(), configuration.getPort());
            throw new HealthDataException(errorMessage, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void send(HealthRunnerStatusMessage message)
    {
        // Serialization runs outside the try, so a JSON failure leaves as the UncheckedIOException
        // of JsonHelper, not as HealthDataException.
        byte[] body = JsonHelper.objectToJsonString(message).getBytes(StandardCharsets.UTF_8);

        try
        {
            // The empty exchange name is the default exchange, which routes by queue name;
            // persistent delivery lets the message outlive a broker restart along with the durable
            // queue.
            m_channel.basicPublish("", m_queueName, MessageProperties.PERSISTENT_TEXT_PLAIN, body);
        }
        catch(IOException | ShutdownSignalException e)
        {
            // A closed connection is reported as ShutdownSignalException, and is a send failure too.
            String errorMessage = String.format("The message could not be sent to the queue: %s.", m_queueName);
            throw new HealthDataException(errorMessage, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown()
    {
        try
        {
            // The channel is closed before the connection that owns it; these errors are logged as
            // warnings and do not escape shutdown.
            m_channel.close();
            m_connection.close();
        }
        catch(IOException | TimeoutException | ShutdownSignalException e)
        {
            m_logger.warn(String.format("The connection to the queue: %s could not be closed.", m_queueName), e);
        }
    }
}
