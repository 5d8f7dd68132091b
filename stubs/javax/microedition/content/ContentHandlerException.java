/*
 * Stand-in for JSR 211's ContentHandlerException, for running the MIDlet in MicroEmulator.
 */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
    /**
     * This stub has no error code, unlike JSR 211, whose constructor takes one with the reason.
     */
    public ContentHandlerException(String reason) {
        super(reason);
    }
}
