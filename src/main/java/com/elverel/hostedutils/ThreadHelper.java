package com.elverel.hostedutils;

/**
 * Holds functionality for working with threads.
 */
public final class ThreadHelper
{
    /**
     * Puts the current thread to sleep; an interrupt ends the sleep early and stays set on the thread.
     * @param seconds a number of seconds to sleep.
     */
    public static void sleepInSeconds(long seconds)
    {
        try
        {
            // A negative value makes Thread.sleep throw IllegalArgumentException, which is not
            // caught here.
            Thread.sleep(seconds * 1000);
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
