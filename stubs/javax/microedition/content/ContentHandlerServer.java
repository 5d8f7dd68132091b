/*
 * Stand-in for JSR 211's ContentHandlerServer, the handler's side of the phone's content
 * handler registry, for running the MIDlet in MicroEmulator. Requests queue here until the
 * handler takes them; finish hands an invocation back to the registry that invoked it.
 */
package javax.microedition.content;

import java.util.Vector;

public class ContentHandlerServer {
    private final Vector requests = new Vector();
    /** Set by cancelGetRequest; the next getRequest returns null and clears it. */
    private boolean cancelled;

    ContentHandlerServer() {
    }

    synchronized void put(Invocation invocation) {
        requests.addElement(invocation);
        notifyAll();
    }

    /**
     * Returns the next request; with wait, blocks until one comes or cancelGetRequest is
     * called, which gives null.
     */
    public synchronized Invocation getRequest(boolean wait) {
        while (wait && requests.isEmpty() && !cancelled) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        if (cancelled || requests.isEmpty()) {
            cancelled = false;
            return null;
        }
        Invocation invocation = (Invocation) requests.elementAt(0);
        requests.removeElementAt(0);
        return invocation;
    }

    public synchronized void cancelGetRequest() {
        cancelled = true;
        notifyAll();
    }

    /**
     * Sets the status and hands the invocation back to its invoker.
     */
    public boolean finish(Invocation invocation, int status) {
        // JSR 211 also accepts HOLD here; this stub accepts only ACTIVE.
        if (invocation.status != Invocation.ACTIVE) {
            throw new IllegalStateException("not active");
        }
        invocation.status = status;
        invocation.invoker.respond(invocation);
        // Always false; JSR 211 returns true when this MIDlet must exit first.
        return false;
    }

    /**
     * Hands a progress report on an active invocation to its invoker; used by
     * com.sonyericsson.content.ContentHandlerProgress.
     */
    public void reportProgress(Invocation invocation, Invocation report) {
        if (invocation.status != Invocation.ACTIVE) {
            throw new IllegalStateException("not active");
        }
        report.status = Invocation.ACTIVE;
        invocation.invoker.respond(report);
    }
}
