/*
 * Stand-in for JSR 234's (AMMS) GlobalManager and its image processor, for running the
 * MIDlet in MicroEmulator: javax.imageio and java.awt.image decode, scale and encode.
 */
package javax.microedition.amms;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public class GlobalManager {

    public static MediaProcessor createMediaProcessor(String contentType) throws MediaException {
        String format = contentType == null ? "" : contentType.toLowerCase();
        if (!format.startsWith("image/") || !ImageIO.getImageWritersByMIMEType(format).hasNext()) {
            throw new MediaException("Unsupported content type: " + contentType);
        }
        return new ImageProcessor(format);
    }

    private static class ImageProcessor implements MediaProcessor, ImageTransformControl {
        private final String contentType;
        private BufferedImage source;
        private OutputStream output;
        private int targetWidth;
        private int targetHeight;
        private boolean enabled;

        ImageProcessor(String contentType) {
            this.contentType = contentType;
        }

        public void setInput(InputStream input, int length) throws MediaException {
            try {
                source = ImageIO.read(input);
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            if (source == null) {
                throw new MediaException("Not a readable image");
            }
            targetWidth = source.getWidth();
            targetHeight = source.getHeight();
        }

        public void setOutput(OutputStream output) {
            this.output = output;
        }

        public void complete() throws MediaException {
            BufferedImage image = source;
            if (enabled) {
                boolean opaque = contentType.equals("image/jpeg") || contentType.equals("image/bmp");
                image = new BufferedImage(targetWidth, targetHeight,
                        opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(source, 0, 0, targetWidth, targetHeight, null);
                g.dispose();
            }
            try {
                ImageIO.write(image, ImageIO.getImageWritersByMIMEType(contentType).next()
                        .getOriginatingProvider().getFormatNames()[0], output);
                output.flush();
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public Control getControl(String controlType) {
            return ImageTransformControl.class.getName().equals(controlType) ? this : null;
        }

        public int getSourceWidth() {
            return source.getWidth();
        }

        public int getSourceHeight() {
            return source.getHeight();
        }

        /**
         * This stub ignores rotation and only scales; in JSR 234, setTargetSize also rotates the
         * image by the given angle.
         */
        public void setTargetSize(int width, int height, int rotation) {
            targetWidth = width;
            targetHeight = height;
        }

        public void setEnabled(boolean enable) {
            enabled = enable;
        }
    }
}
