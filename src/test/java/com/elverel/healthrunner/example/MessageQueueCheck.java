package com.elverel.healthrunner.example;

import com.elverel.healthdata.rabbitmq.MessageQueueConfiguration;
import com.elverel.healthrunner.HealthRunnerStaticParameters;

import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

/**
 * A health test: the configured message queue server accepts a TCP connection; records how long it took.
 */
public class MessageQueueCheck
{
    /**
     * Connects to the configured message queue server.
     * @throws IOException if the server can not be reached.
     */
    @Test
    public void messageQueueAcceptsConnection() throws IOException
    {
        HealthRunnerStaticParameters parameters = HealthRunnerStaticParameters.getInstance();
        MessageQueueConfiguration messageQueue = parameters.<ExampleConfiguration>getConfigurationProvider()
            .getConfiguration().getMessageQueueConfiguration();
        // nanoTime is monotonic, so the elapsed time is not thrown off by wall-clock changes.
        long startTime = System.nanoTime();

        // Only whether the connection opens matters, so the socket is closed at once. An
        // IOException fails the test before the metric is set.
        new Socket(messageQueue.getHostName(), messageQueue.getPort()).close();
        // Integer division truncates nanoseconds to whole milliseconds: 2,500,000 ns gives 2.
        parameters.getHealthRunnerMetricsData().setMetricData(
            "connectTimeInMilliseconds", (System.nanoTime() - startTime) / 1000000);
    }
}
