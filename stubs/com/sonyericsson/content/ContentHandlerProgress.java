/*
 * Stand-in for the phone's progress extension to the content handler API: hands the
 * invoker a report holding the invocation's args and parts as they are at this moment.
 * For running the MIDlet in MicroEmulator.
 */
package com.sonyericsson.content;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;

public class ContentHandlerProgress {

    public static void reportProgress(ContentHandlerServer server, Invocation invocation) {
        Invocation report = new Invocation(invocation.getURL());
        report.setID(invocation.getID());
        report.setAction(invocation.getAction());
        report.setArgs((String[]) invocation.getArgs().clone());
        MultipartInvocation parts = MultipartInvocationFactory.getInstance(invocation);
        MultipartInvocation reportParts = MultipartInvocationFactory.getInstance(report);
        for (int i = 0; i < parts.getNumberOfInvocationParts(); i++) {
            InvocationPart part = parts.getInvocationPartAt(i);
            InvocationPart reportPart = reportParts.addInvocationPart();
            reportPart.setURL(part.getURL());
            reportPart.setArgs((String[]) part.getArgs().clone());
        }
        server.reportProgress(invocation, report);
    }
}
