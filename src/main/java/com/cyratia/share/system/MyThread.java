/*
 * Adds a sleep for subclasses that tolerates interruption.
 */
package com.cyratia.share.system;

// A Thread whose subclasses can pause in run() without handling InterruptedException.
public class MyThread extends Thread {

    public void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the cleared interrupt flag so run() can still see it.
            interrupt();
        }
    }
}
