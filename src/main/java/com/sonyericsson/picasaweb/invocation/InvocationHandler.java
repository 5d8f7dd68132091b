/*
 * Runs a background thread that blocks on the ContentHandlerServer for Invocations, counts each as
 * pending and passes it to the InvocationListener, then sends progress and final status back
 * through the server. A Timer is armed while running with nothing pending and cancelled when a
 * request arrives; if it fires, the handler expires, unblocks the thread and notifies the
 * listener. State, pending count and timer are guarded by this object's monitor, and the listener
 * must be set before start.
 */
package com.sonyericsson.picasaweb.invocation;

import com.sonyericsson.content.ContentHandlerProgress;
import com.sonyericsson.picasaweb.log.Log;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;

/**
 * Handles getting Invocation requests and sending progress/termination reports back to the requestor.
 * Uses javax.microedition.content.ContentHandlerServer
 */
public class InvocationHandler implements Runnable {
    /**
     * start moves NONE to RUNNING, stop sets STOPPED and the timer sets EXPIRED; the run loop
     * continues only while the state is RUNNING.
     */
    private static final int STATE_NONE    = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_EXPIRED = 3;

    private int state = STATE_NONE;

    private long timeout;
    private Timer timer;

    ContentHandlerServer handler;
    InvocationListener listener;
    int pendingRequests;

    // Starts the inactivity timer when idle, cancels it while requests are pending
    private synchronized void updateInactivityTimer() {
        // The timer==null test keeps repeated calls while idle from scheduling a second task.
        if (getState()==STATE_RUNNING && pendingRequests==0 && timer==null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized(InvocationHandler.this) {
                        // Rechecked because a request may have been counted after this task was
                        // scheduled.
                        if (pendingRequests==0) {
                            Log.info("InvocationHandler: Inactivity!");
                            setState(STATE_EXPIRED);
                            // Unblocks the thread's getRequest(true) so its loop sees EXPIRED and
                            // exits.
                            handler.cancelGetRequest();
                            listener.inactivityNotify();
                        }
                    }
                }
            },
            timeout);
            Log.trace("InvocationHandler: Setting timer of "+timeout+" seconds");
        } else if (pendingRequests>0 && timer!=null) {
            timer.cancel();
            timer = null;
            Log.trace("InvocationHandler: Cancelling timer");
        }
    }


    public InvocationHandler(ContentHandlerServer contentHandlerServer, long inactivityTimeout) {
        this.handler = contentHandlerServer;
        this.timeout = inactivityTimeout;
    }


    public synchronized void start() {
        // A second call, or one after stop, does nothing, so start cannot restart the handler.
        if (getState()==STATE_NONE) {
            setState(STATE_RUNNING);
            Thread thread = new Thread(this, "InvocationHandler");
            thread.start();
        }
    }

    public synchronized void stop() {
        setState(STATE_STOPPED);
        // A stop while idle ends the armed inactivity timer, so it cannot report inactivity later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.cancelGetRequest();
    }

    public void setInvocationListener(InvocationListener listener) {
        this.listener = listener;
    }


    public synchronized void reportInvocationProgress(Invocation invocation) {
        // With no request pending, the progress report is silently dropped.
        if (pendingRequests>0) {
            Log.trace("IH: Sending progress for request '"+invocation.getAction()+"'");
            Log.logInvocation("[prog]" , invocation);
            try {
                ContentHandlerProgress.reportProgress(handler, invocation);
                Log.trace("IH: Progress sent");
            } catch (IllegalStateException error) {
                // Triggered when we try to report progress on an Invocation that has already
                // been sent
                Log.logException(error);
            } catch (NullPointerException error) {
                // Triggered when we try to report progress on a NULL invocation
                Log.logException(error);
            }
        }
    }

    public synchronized void finishInvocation(Invocation invocation, int status) {
        // A finish with nothing pending is ignored, which keeps the count from going negative;
        // reaching zero re-arms the inactivity timer while still running.
        if (pendingRequests>0) {
            Log.trace("IH: Finishing request '"+invocation.getAction()+"'");
            Log.logInvocation("[out] ", invocation, status);
            handler.finish(invocation, status);

            pendingRequests--;
            updateInactivityTimer();
        }
    }


// Runnable implementation
    public void run() {
        // Arms the timer up front so a handler that never gets a request still expires.
        updateInactivityTimer();

        while(getState()==STATE_RUNNING) {
            // Blocks until a request arrives or cancelGetRequest is called, in which case null
            // comes back and the state is rechecked.
            Invocation invocation = handler.getRequest(true);
            if (invocation!=null) {
                Log.trace("IH: Got request '"+invocation.getAction()+"'");
                Log.logInvocation("[in]  ", invocation);

                synchronized(this) {
                    pendingRequests++;
                    updateInactivityTimer();
                }

                // Called outside the monitor; the next request is not fetched until the listener
                // returns.
                listener.invocationRequestNotify(invocation);
            }
        }
        Log.trace("InvocationHandler#run: Exiting");
    }

    private synchronized int getState() {
        return state;
    }

    synchronized final void setState(int newState) {
        state = newState;
    }

}
