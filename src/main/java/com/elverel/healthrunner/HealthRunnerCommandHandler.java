/*
 * Listens on a local TCP port on its own thread and turns text lines received there into actions
 * on the host. run binds a server socket to the loopback address and, while the host reports it is
 * running, accepts one connection at a time. It reads that connection line by line until the
 * client closes it, parses each line into a command type and, for a shutdown addressed to this
 * instance's name, calls stopHealthRunner on the host. Failures on a single connection are logged
 * and the loop goes on; a failure to open the listening socket is logged and ends the handler.
 */
package com.elverel.healthrunner;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds functionality of the Health Runner command handler.
 */
public final class HealthRunnerCommandHandler implements Runnable
{
    /**
     * NONE covers every line that is blank, malformed, addressed to another instance, or names an
     * unknown command; such lines are ignored without any log entry.
     */
    private enum HealthRunnerCommandType
    {
        NONE,
        SHUTDOWN,
    }
    
    /**
     * Compared ignoring case, so "shutdown" and "SHUTDOWN" match as well.
     */
    private static final String SHUTDOWN_COMMAND = "Shutdown";
    
    private final String m_healthRunnerInstanceName;
    private final IHealthRunnerHost m_healthRunnerHost;
    private final int m_port;
    private final Log m_logger = LogFactory.getLog(getClass());
    
    /**
     * Initializes a new instance of the {@link HealthRunnerCommandHandler} class.
     * @param healthRunnerInstanceName a name of the Health Runner instance which owns the command handler.
     * @param healthRunnerHost a host of the Health Runner.
     * @param port a port via which the Health Runner could send commands to the running instance.
     */
    public HealthRunnerCommandHandler(
        String healthRunnerInstanceName, IHealthRunnerHost healthRunnerHost, int port)
    {
        m_healthRunnerInstanceName = healthRunnerInstanceName;
        m_healthRunnerHost = healthRunnerHost;
        m_port = port;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() 
    {
        String informationMessage = String.format(
                "The Command Handler of Health Runner: %s has started.", m_healthRunnerInstanceName);

        m_logger.info(informationMessage);
        
        ServerSocket serverSocket = null;
        
        try
        {
            // A backlog of 0 lets ServerSocket use its default queue length. Binding to the
            // loopback address means only processes on the same machine can connect.
            serverSocket = new ServerSocket(m_port, 0, InetAddress.getLoopbackAddress());
            
            // The flag is checked again only after accept returns, so after a stop this thread
            // stays blocked in accept until another connection arrives.
            while(m_healthRunnerHost.isHealthRunnerRunning())
            {
                Socket incomingSocket = null;
                
                try
                {
                    incomingSocket = serverSocket.accept();
                    
                    if(incomingSocket != null)
                    {
                        // All lines of this connection are handled before the next accept, so
                        // clients are served strictly one after another.
                        processSocketData(incomingSocket);
                    }
                }
                catch(Exception e)
                {
                    // Errors from accept or from reading are reported per connection, and the loop
                    // continues with the next accept.
                    String errorMessage = String.format(
                            "The Command Handler of Health Runner: %s failed to "
                            + "process the input command due to the following error: %s", 
                            m_healthRunnerInstanceName, ExceptionUtils.getRootCauseMessage(e));
                    
                    m_logger.error(errorMessage);
                }
                finally
                {
                    if(incomingSocket != null)
                    {
                        incomingSocket.close();
                    }
                }         
            }
        }
        catch(Exception e)
        {
            String errorMessage = String.format(
                    "The Command Handler of Health Runner: %s failed to "
                    + "listen on port: %d due to the following error: %s",
                    m_healthRunnerInstanceName, m_port, ExceptionUtils.getRootCauseMessage(e));
            
            m_logger.error(errorMessage);
        }
        finally
        {
            if(serverSocket != null)
            {
                try
                {
                    serverSocket.close();
                }
                catch(IOException e)
                {
                    // We are cleaning up server socket and do not care about any issues
                    // which occurred in this process at this point.
                }
            }
        }
        
        informationMessage = String.format(
                "The Command Handler of Health Runner: %s has exited successfully.", m_healthRunnerInstanceName);

        m_logger.info(informationMessage);
    }
    
    private void processSocketData(Socket socket) throws IOException
    {            
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));
        
        // A single connection may carry several commands, and they are applied in the order
        // received. readLine returns null only once the client has closed its side of the stream.
        while(true)
        {
            String commandString = reader.readLine();
            
            if(commandString == null)
            {
                break;
            }
            
            HealthRunnerCommandType command = parseHealthRunnerCommand(commandString);
            processHealthRunnerCommand(command);
        }
    }

    private void processHealthRunnerCommand(HealthRunnerCommandType command)
    {
        if(command == HealthRunnerCommandType.SHUTDOWN)
        {
            String informationMessage = String.format(
                    "The Command Handler of Health Runner: %s has just received a shutdown command.", 
                    m_healthRunnerInstanceName);
            
            m_logger.info(informationMessage);            
            // Only clears the host's running flag; the host's test loop and this accept loop each
            // notice it at their next check.
            m_healthRunnerHost.stopHealthRunner();
        }
    }

    private HealthRunnerCommandType parseHealthRunnerCommand(String commandString)
    {
        HealthRunnerCommandType commandType = HealthRunnerCommandType.NONE;
        
        if(Strings.isNullOrEmpty(commandString))
        {
            return commandType;
        }
        
        // "Shutdown:Runner1" gives two tokens and passes on. "Shutdown:a:b" gives three and is
        // ignored. "Shutdown:" gives one, because split drops trailing empty strings, so it is
        // ignored too.
        String[] commandTokens = commandString.split(":");

        // All commands should have the following structure:
        // CommandName:HealthRunnerInstanceName
        if(commandTokens.length != 2)
        {
            return commandType;
        }
        
        String commandName = commandTokens[0];
        String instanceName = commandTokens[1];
        
        // The instance name is compared ignoring case, so "shutdown:RUNNER1" stops an instance
        // named "Runner1".
        if(!instanceName.equalsIgnoreCase(m_healthRunnerInstanceName))
        {
            return commandType;
        }
        
        if(commandName.equalsIgnoreCase(SHUTDOWN_COMMAND))
        {
            commandType = HealthRunnerCommandType.SHUTDOWN;
        }

        return commandType;
    }
}
