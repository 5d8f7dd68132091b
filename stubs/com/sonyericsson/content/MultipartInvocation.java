/*
 * Stand-in for the phone's multipart invocation extension: the parts of one invocation.
 * For running the MIDlet in MicroEmulator.
 */
package com.sonyericsson.content;

import java.util.Vector;

public class MultipartInvocation {
    private final Vector parts = new Vector();

    MultipartInvocation() {
    }

    public synchronized int getNumberOfInvocationParts() {
        return parts.size();
    }

    public synchronized InvocationPart getInvocationPartAt(int index) {
        return (InvocationPart) parts.elementAt(index);
    }

    public synchronized InvocationPart addInvocationPart() {
        InvocationPart part = new InvocationPart();
        parts.addElement(part);
        return part;
    }
}
