/*
 * Log output sink that prints each message as one line on standard output.
 */
package com.sonyericsson.picasaweb.log;

public class ConsoleLogWriter implements LogWriter {
    public void write(String buffer) {
        System.out.println(buffer);
    }
}
