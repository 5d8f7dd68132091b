/*
 * Starts a MIDlet subclass whose log goes to an on-screen form, then checks that the start entry
 * comes first, that Clear empties the form, that one invocation adds entries and that Hide keeps
 * them. Soft keys are pressed by reading the screen's commands through reflection and handing the
 * matching one to the emulator's display, as a key press would.
 */
package com.sonyericsson.picasaweb.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.picasaweb.Handler;
import com.sonyericsson.picasaweb.midlet.PicasaWebMidlet;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 16: a MIDlet subclass that logs to the screen.
 */
public class DisplayLogWriterTest {

    public static class ScreenLogMidlet extends PicasaWebMidlet {
        protected LogWriter getLogWriter() {
            DisplayLogWriter.setDisplay(Display.getDisplay(this));
            return new DisplayLogWriter();
        }
    }

    /** Presses the soft key with that label, as the phone does. */
    private static void press(Displayable screen, String label) throws Exception {
        // Displayable has no public way to list its commands, so its declared getCommands method
        // is opened through reflection.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // Every command with that label fires, not only the first; when none matches, nothing
            // happens.
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen);
            }
        }
    }

    @Test
    public void showsEachEntryOnTheLogFormAndClears() throws Exception {
        Handler.startMidlet(ScreenLogMidlet.class.getName());
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Waits up to 5 seconds, 500 times 10 ms, for the MIDlet to show its first screen.
        for (int i = 0; i < 500 && display.getCurrent() == null; i++) {
            Thread.sleep(10);
        }
        Form form = (Form) display.getCurrent();
        assertEquals("Log", form.getTitle());
        assertEquals("com.sonyericsson.picasaweb.controller.MainController: Started",
                ((StringItem) form.get(0)).getText());

        press(form, "Clear");
        assertEquals(0, form.size());
        Handler.invoke("capabilities item:type=comment");
        // One capabilities invocation logs many lines, so more than ten entries are expected.
        assertTrue(form.size() > 10);

        // MicroEmulator takes Hide's setCurrent(null) as MIDP says, a request to go to the
        // background, and keeps the form; the log stays as it is
        press(form, "Hide");
        assertTrue(form.size() > 10);
    }
}
