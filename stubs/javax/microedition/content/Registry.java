/*
 * Stand-in for JSR 211's Registry, the phone's content handler registry, for running the
 * MIDlet in MicroEmulator. Every class name has a server; an invocation goes to the server
 * named by its ID, and its progress reports and its response come back to the invoker's
 * getResponse: a report has the status ACTIVE, a response the status given to finish.
 */
package javax.microedition.content;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Registry {
    private static final Hashtable servers = new Hashtable();
    private static final Hashtable registries = new Hashtable();

    private final Vector responses = new Vector();

    private Registry() {
    }

    private static synchronized ContentHandlerServer server(String classname) {
        ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
        if (server == null) {
            server = new ContentHandlerServer();
            servers.put(classname, server);
        }
        return server;
    }

    /**
     * Any name gets a server; JSR 211 throws for a class not registered.
     */
    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        return server(classname);
    }

    public static synchronized Registry getRegistry(String classname) {
        Registry registry = (Registry) registries.get(classname);
        if (registry == null) {
            registry = new Registry();
            registries.put(classname, registry);
        }
        return registry;
    }

    public boolean invoke(Invocation invocation) throws IOException, ContentHandlerException {
        if (invocation.getID() == null) {
            throw new ContentHandlerException("No handler ID");
        }
        invocation.invoker = this;
        invocation.status = Invocation.ACTIVE;
        server(invocation.getID()).put(invocation);
        // Always false; JSR 211 returns true when the invoker must exit first.
        return false;
    }

    synchronized void respond(Invocation invocation) {
        responses.addElement(invocation);
        notifyAll();
    }

    /**
     * Returns the next progress report or response; with wait, blocks until one comes.
     */
    public synchronized Invocation getResponse(boolean wait) {
        while (wait && responses.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        if (responses.isEmpty()) {
            return null;
        }
        Invocation invocation = (Invocation) responses.elementAt(0);
        responses.removeElementAt(0);
        return invocation;
    }
}
