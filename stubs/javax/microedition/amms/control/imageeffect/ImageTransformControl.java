/*
 * Stand-in for JSR 234's (AMMS) ImageTransformControl, for running the MIDlet in
 * MicroEmulator. Called members only.
 */
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface ImageTransformControl extends EffectControl {
    public int getSourceWidth();

    public int getSourceHeight();

    public void setTargetSize(int width, int height, int rotation);
}
