/*
 * Stand-in for JSR 211's Invocation (the phone's content handler API), for running the
 * MIDlet in MicroEmulator. Called members only.
 */
package javax.microedition.content;

public final class Invocation {
    public static final int INIT = 1;
    public static final int ACTIVE = 2;
    public static final int WAITING = 3;
    public static final int HOLD = 4;
    public static final int OK = 5;
    public static final int CANCELLED = 6;
    public static final int ERROR = 7;
    public static final int INITIATED = 8;

    private String url;
    private String action;
    private String id;
    private String[] args = new String[0];
    int status = INIT;
    /** The registry that invoked this invocation and gets its progress and response. */
    Registry invoker;

    public Invocation(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The handler's ID: the class name of the MIDlet that serves it. */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args == null ? new String[0] : args;
    }

    public int getStatus() {
        return status;
    }
}
