/*
 * Stand-in for JSR 234's (AMMS) MediaProcessor, for running the MIDlet in MicroEmulator.
 * Called members only.
 */
package javax.microedition.amms;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;

public interface MediaProcessor extends Controllable {
    public void setInput(InputStream input, int length) throws MediaException;

    public void setOutput(OutputStream output);

    public void complete() throws MediaException;
}
