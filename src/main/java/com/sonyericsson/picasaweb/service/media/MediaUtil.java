package com.sonyericsson.picasaweb.service.media;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.MediaException;

/**
 * Provides utilities for media processing such as resizing of images.
 */
public abstract class MediaUtil {

    /**
     * Resizes a photo to a given size. If the original photo is already smaller than
     * the target size, nothing is done.
     *
     * @param originalPhotoUrl The URL of the original photo.
     * @param originalPhotoContentType The content type of the photo.
     * @param targetSize The target size in pixels. The size is applied to the longest
     *                   size of the photo.
     * @param newPhotoUrl The URL where the processed photo is to be saved.
     *
     * @throws IOException If an I/O occurred when writing the file.
     * @throws MediaException If the original photo could not be read due to a media-related error.
     * @return <code>true</code> if a new file was created, <code>false</code> if the original
     *         is sufficiently small.
     */
    public static boolean resizePhoto(String originalPhotoUrl, String originalPhotoContentType, int targetSize, String newPhotoUrl)
        throws IOException, MediaException {
        // Stays false when the photo is not larger than targetSize; then newPhotoUrl is neither
        // opened nor written.
        boolean newFileCreated = false;

        FileConnection ifc = null;
        InputStream is = null;
        FileConnection ofc = null;
        OutputStream os = null;

        try {
            ifc = (FileConnection)Connector.open(originalPhotoUrl);
            is = ifc.openInputStream();

            MediaProcessor mediaProcessor = GlobalManager.createMediaProcessor(originalPhotoContentType);
            // A length of -1 tells the processor the stream length is unknown.
            mediaProcessor.setInput(is, -1);

            // getControl takes the fully qualified interface name as a string.
            ImageTransformControl imageTransformControl = (ImageTransformControl)mediaProcessor.getControl(
                    ImageTransformControl.class.getName());

            int originalWidth = imageTransformControl.getSourceWidth();
            int originalHeight = imageTransformControl.getSourceHeight();

            int originalLongestSize = Math.max(originalWidth, originalHeight);
            // Ratio of the longest side to the target. Example: 2048x1536 with targetSize 1024
            // gives 2.0.
            double scaleFactor = (double)originalLongestSize / targetSize;

            // A ratio of exactly 1.0 or less means the photo already fits, so no file is written.
            if (scaleFactor > 1.0) {
                newFileCreated = true;
                // Both sides are divided by the same factor to keep the aspect ratio; truncation
                // rounds down, so 2048x1536 at 2.0 gives 1024x768.
                int targetWidth  = (int)(originalWidth  / scaleFactor);
                int targetHeight = (int)(originalHeight / scaleFactor);

                imageTransformControl.setTargetSize(targetWidth, targetHeight, 0);
                imageTransformControl.setEnabled(true);

                ofc = (FileConnection)Connector.open(newPhotoUrl);

                // An existing file is replaced rather than appended to or overwritten in place.
                if (ofc.exists()) {
                    ofc.delete();
                }

                ofc.create();

                os = ofc.openOutputStream();
                mediaProcessor.setOutput(os);
                // complete blocks until the processed image has been written to os.
                mediaProcessor.complete();

                Log.info(new StringBuffer()
                    .append("MediaUtil#resizePhoto: Resized to ")
                    .append(targetWidth)
                    .append("x")
                    .append(targetHeight)
                    .toString());
            }
        } finally {
            // Output is closed before its connection, and input before its connection, whether or
            // not an exception was thrown.
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(ofc);
            IOUtil.closeInputStream(is);
            IOUtil.closeConnection(ifc);
        }

        return newFileCreated;
    }
}
