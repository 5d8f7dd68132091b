/*
 * Stand-in for the phone's multipart invocation extension: one part of an invocation, with
 * its own URL and args. For running the MIDlet in MicroEmulator.
 */
package com.sonyericsson.content;

public class InvocationPart {
    private String url;
    private String[] args = new String[0];

    InvocationPart() {
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args == null ? new String[0] : args;
    }
}
