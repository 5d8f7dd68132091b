package com.sonyericsson.picasaweb;

import static org.junit.Assert.assertNotNull;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocationFactory;
import com.sonyericsson.picasaweb.util.Attributes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import standin.InvokingExample;

/**
 * Test helper: starts a MIDlet in MicroEmulator as the invoking example does, with a JAD made
 * of the given settings, and invokes it through the content handler registry stand-in.
 */
public class Handler {
    /**
     * The invoking side's registry; answers come back to it through getResponse.
     */
    private static final Registry registry = Registry.getRegistry(Handler.class.getName());
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static String handler;

    /** The progress reports received for the last invocation. */
    public static final List<Invocation> reports = new ArrayList<Invocation>();

    /** Starts the MIDlet class with settings given as "name: value" lines. */
    public static void startMidlet(String midletClass, String... settings) throws IOException {
        // Each byte goes to the real console and to the buffer, so tests can search what the
        // MIDlet printed.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                // Synchronized because MIDlet threads write while tests read through console().
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
        File jad = File.createTempFile("handler", ".jad");
        jad.deleteOnExit();
        // Settings follow these defaults; info level keeps trace lines out, and a timeout of
        // 600000, against 1500 in PicasaWebMidletTest, keeps the MIDlet from stopping for
        // inactivity during a test.
        StringBuilder sb = new StringBuilder("MIDlet-Name: WebAlbum\nMIDlet-Vendor: SEMC\n"
                + "MIDlet-Version: 1.00\nMIDlet-1: WebAlbum, /icon.png, " + midletClass + "\n"
                + "log-level: info\ntimeout: 600000\n");
        for (String setting : settings) {
            sb.append(setting).append('\n');
        }
        FileOutputStream fos = new FileOutputStream(jad);
        fos.write(sb.toString().getBytes("UTF-8"));
        fos.close();
        InvokingExample.startMidlet(Collections.<String>emptyList(), jad.getPath(), midletClass);
        // Remembered so that send addresses the MIDlet started last.
        handler = midletClass;
    }

    public static void start(String... settings) throws IOException {
        startMidlet(InvokingExample.HANDLER, settings);
    }

    /** Everything written to the console since the start. */
    public static String console() {
        synchronized (console) {
            return new String(console.toByteArray());
        }
    }

    public static void send(String line) throws IOException {
        registry.invoke(InvokingExample.parse(line, handler));
    }

    /** The next progress report or answer; fails after 30 seconds. */
    public static Invocation next() throws InterruptedException {
        Invocation invocation = null;
        // 3000 polls of 10 ms make the 30 seconds; getResponse(false) does not block.
        for (int i = 0; i < 3000 && invocation == null; i++) {
            invocation = registry.getResponse(false);
            if (invocation == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("no answer", invocation);
        return invocation;
    }

    /** Sends the line and returns its answer; its progress reports go to reports. */
    public static Invocation invoke(String line) throws Exception {
        send(line);
        return answer();
    }

    /** Returns the next answer; the progress reports before it go to reports. */
    public static Invocation answer() throws InterruptedException {
        // Cleared first, so reports holds only the reports for this answer.
        reports.clear();
        Invocation invocation = next();
        // ACTIVE marks a progress report; any other status is the answer.
        while (invocation.getStatus() == Invocation.ACTIVE) {
            reports.add(invocation);
            invocation = next();
        }
        return invocation;
    }

    public static Attributes args(Invocation invocation) {
        return new Attributes(invocation.getArgs());
    }

    public static InvocationPart part(Invocation invocation, int index) {
        return MultipartInvocationFactory.getInstance(invocation).getInvocationPartAt(index);
    }

    public static Attributes args(InvocationPart part) {
        return new Attributes(part.getArgs());
    }

    public static int parts(Invocation invocation) {
        return MultipartInvocationFactory.getInstance(invocation).getNumberOfInvocationParts();
    }

    /** The phone's file system root, file:///c/ of the MIDlet. */
    public static File root() {
        return new File(System.getProperty("user.home"), ".microemulator/filesystem/c");
    }

    /** Makes a new empty base directory and returns its file:/// URL. */
    public static String newBase() {
        // nanoTime keeps each base apart within one run.
        File dir = new File(root(), "test-" + System.nanoTime());
        dir.mkdirs();
        dir.deleteOnExit();
        return "file:///c/" + dir.getName() + "/";
    }

    /** The local file of a file:///c/ URL. */
    public static File file(String url) {
        return new File(root(), url.substring("file:///c/".length()));
    }
}
