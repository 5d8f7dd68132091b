/*
 * Starts a MIDlet subclass that logs to a file in a fresh base directory, handles one invocation,
 * then reads the file back through the emulator's file system root. logUrl is static because the
 * emulator creates the MIDlet itself, so it must be set before startMidlet.
 */
package com.sonyericsson.picasaweb.log;

import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.midlet.PicasaWebMidlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Job 16: a MIDlet subclass that logs to a file.
 */
public class FileLogWriterTest {
    static String logUrl;

    public static class FileLogMidlet extends PicasaWebMidlet {
        protected LogWriter getLogWriter() {
            try {
                return new FileLogWriter(logUrl);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void writesEveryEntryIntoTheFile() throws Exception {
        logUrl = Handler.newBase() + "handler.log";
        Handler.startMidlet(FileLogMidlet.class.getName());
        Handler.invoke("capabilities item:type=comment");
        File log = Handler.file(logUrl);
        byte[] bytes = new byte[(int) log.length()];
        new FileInputStream(log).read(bytes);
        String text = new String(bytes);
        assertTrue(text.startsWith("Log started at "));
        // The header line is followed by two blank lines before the first entry, and every line
        // ends in CRLF.
        assertTrue(text.contains("\r\n\r\n\r\ncom.sonyericsson.picasaweb.controller.MainController: Started\r\n"));
        assertTrue(text.contains("[out]  Args[0] = 'result=ok'\r\n"));
    }
}
