/*
 * Stand-in for JSR 234's (AMMS) EffectControl, for running the MIDlet in MicroEmulator.
 * Called members only.
 */
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface EffectControl extends Control {
    public void setEnabled(boolean enable);
}
