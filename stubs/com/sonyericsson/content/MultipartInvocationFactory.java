/*
 * Stand-in for the phone's multipart invocation extension: gives the same multipart view
 * for the same invocation, never null. For running the MIDlet in MicroEmulator.
 */
package com.sonyericsson.content;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.content.Invocation;

public class MultipartInvocationFactory {
    private static final Map views = new WeakHashMap();

    public static MultipartInvocation getInstance(Invocation invocation) {
        synchronized (views) {
            MultipartInvocation view = (MultipartInvocation) views.get(invocation);
            if (view == null) {
                view = new MultipartInvocation();
                views.put(invocation, view);
            }
            return view;
        }
    }
}
