/*
 * Output target used by Log; each call receives one complete message.
 */
package com.sonyericsson.picasaweb.log;

public interface LogWriter {

    public void write(String s);
}
