/*
 * Static logging front end: messages below the set level are dropped, and the rest go to a single
 * LogWriter, optionally prefixed with the caller's class name. The level starts at LEVEL_NONE, so
 * nothing is written until setLevel raises it, and setWriter must be called before any message
 * passes the level check or logException runs. logInvocation dumps an Invocation's action, URL,
 * arguments and multipart parts at info level.
 */
package com.sonyericsson.picasaweb.log;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;

import javax.microedition.content.Invocation;

public abstract class Log {

    /**
     * Levels are ordered: a message is written when the current level is at least its own, so
     * LEVEL_INFO lets error, warning and info through but not trace.
     */
    public static final int LEVEL_NONE    = 0;
    public static final int LEVEL_ERROR   = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_INFO    = 3;
    public static final int LEVEL_TRACE   = 4;

    private static int currentLevel = LEVEL_NONE;
    private static LogWriter writer;

    public static void setLevel(int level) {
        currentLevel = level;
    }

    public static void setWriter(LogWriter logWriter) {
        writer = logWriter;
    }

    /**
     * Unlike the level methods, this writes whatever the current level is, and it also prints the
     * stack trace.
     */
    public static void logException(Exception e) {
        writer.write("Exception " + e.getClass().getName() + ": Message='" + e.getMessage() + "'\n");

        e.printStackTrace();
    }

    private static void log(Object caller, int level, String s) {
        if (currentLevel >= level) {
            if (caller != null) {
                // For example, MainController logging "Started" becomes
                // "com.sonyericsson.picasaweb.controller.MainController: Started".
                s = caller.getClass().getName() + ": "+s;
            }
            writer.write(s);
        }
    }

    public static void error(String s) {
        error(null, s);
    }

    public static void error(Object caller, String s) {
        log(caller, LEVEL_ERROR, s);
    }

    public static void warning(String s) {
        warning(null, s);
    }

    public static void warning(Object caller, String s) {
        log(caller, LEVEL_WARNING, s);
    }

    public static void info(String s) {
        info(null, s);
    }

    public static void info(Object caller, String s) {
        log(caller, LEVEL_INFO, s);
    }

    public static void trace(String s) {
        trace(null, s);
    }

    public static void trace(Object caller, String s) {
        log(caller, LEVEL_TRACE, s);
    }

    private static String getInvocationStatusString(int status) {
        switch(status) {
            case Invocation.INIT:      return "INIT";
            case Invocation.ACTIVE:    return "ACTIVE";
            case Invocation.WAITING:   return "WAITING";
            case Invocation.HOLD:      return "HOLD";
            case Invocation.OK:        return "OK";
            case Invocation.CANCELLED: return "CANCELLED";
            case Invocation.ERROR:     return "ERROR";
            case Invocation.INITIATED: return "INITIATED";
            // Unknown status values map to an empty string.
            default:                   return "";
        }
    }

    public static void logInvocation(String prefix, Invocation invocation, int status) {
        info("-------------------------------");

        // A negative status means none was given, as with the two-argument overload, which passes
        // -1; the status line is then skipped.
        if (status>=0) {
            info("Invocation status: "+getInvocationStatusString(status));
        }

        info(prefix+" Action = '" + invocation.getAction() + "'");

        String url = invocation.getURL();
        if (url != null) {
            info(prefix + " URL = '" + url + "'");
        }

        String[] args = invocation.getArgs();

        for (int i=0; i<args.length; i++) {
            info(prefix + " Args["+i+"] = '" + args[i]+"'");
        }

        MultipartInvocation multipartInvocation = MultipartInvocationFactory.getInstance(invocation);
        // Parts are listed only when the factory returns a multipart view; each part's URL and
        // arguments are indented under its "Part[n]" heading.
        if (multipartInvocation!=null) {
            int partCount = multipartInvocation.getNumberOfInvocationParts();
            InvocationPart part;
            for (int partIndex = 0; partIndex<partCount; partIndex++) {
                part = multipartInvocation.getInvocationPartAt(partIndex);
                info(prefix + " Part["+partIndex+"]");
                url = part.getURL();
                if (url != null) {
                    info(prefix + "    URL = '" + url + "'");
                }
                args = part.getArgs();
                for (int i=0; i<args.length; i++) {
                    info(prefix + "    Args["+i+"] = '" + args[i]+"'");
                }
            }
        }



        info("-------------------------------");
    }

    public static void logInvocation(String prefix, Invocation invocation) {
        logInvocation(prefix, invocation, -1);
    }
}
