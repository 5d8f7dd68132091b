/*
 * Log sink that writes to a file opened through the Generic Connection Framework, replacing any
 * existing file and starting with a timestamp header. Each message gets CRLF appended and is
 * flushed at once, and write errors are dropped.
 */
package com.sonyericsson.picasaweb.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileLogWriter implements LogWriter {
    private FileConnection fc;
    private OutputStream os;
    public FileLogWriter(String fileName) throws IOException {
        fc = (FileConnection)Connector.open(fileName);
        if (fc.exists()) {
            fc.delete();
        }
        fc.create();
        os = fc.openOutputStream();
        write("Log started at " + (new Date()).toString()+"\r\n\r\n");
    }

    public void write(String buffer) {
        try {
            os.write((buffer+"\r\n").getBytes());
            os.flush();
        } catch (IOException sink) {
        }
    }
}
