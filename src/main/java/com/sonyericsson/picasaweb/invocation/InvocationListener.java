/*
 * Callbacks from InvocationHandler: one per incoming request, and one when inactivity expires.
 */
package com.sonyericsson.picasaweb.invocation;

import javax.microedition.content.Invocation;

public interface InvocationListener {

    public void invocationRequestNotify(Invocation invocation);

    public void inactivityNotify();
}
