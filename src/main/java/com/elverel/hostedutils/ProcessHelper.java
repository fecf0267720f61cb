package com.elverel.hostedutils;

/**
 * Holds functionality for working with the current process.
 */
public final class ProcessHelper
{
    /**
     * Gets the identifier of the current process.
     * @return
     *     the identifier of the process of this JVM.
     */
    public static int getCurrentProcessId()
    {
        // The cast to int is exact only for pids up to Integer.MAX_VALUE.
        return (int) ProcessHandle.current().pid();
    }
}
