/*
 * Log sink that appends each message to an on-screen Form and brings that form to the front. A
 * Hide command clears the current screen and Clear empties the form. The static Display must be
 * set with setDisplay before any instance is created, or the constructor throws.
 */
package com.sonyericsson.picasaweb.log;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class DisplayLogWriter implements LogWriter, CommandListener {
    private static Display display;

    public static void setDisplay(Display display) {
        DisplayLogWriter.display = display;
    }

    private Form form;
    private Command cmdHide;
    private Command cmdClear;

    public DisplayLogWriter() {
        if (display==null) {
            throw new IllegalStateException("No display");
        }

        this.form = new Form("Log");
        this.cmdHide = new Command("Hide", Command.EXIT, 0);
        this.cmdClear = new Command("Clear", Command.OK, 1);
        form.addCommand(cmdHide);
        form.addCommand(cmdClear);
        form.setCommandListener(this);
    }
    


    public void write(String buffer) {
        form.append(new StringItem("", buffer));
        display.setCurrent(form);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd.equals(cmdHide)) {
            // Passing null asks the device to move the application to the background.
            display.setCurrent(null);
        } else if (cmd.equals(cmdClear)) {
            form.deleteAll();
        }
    }
}
