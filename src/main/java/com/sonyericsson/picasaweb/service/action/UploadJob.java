/*
 * Uploads queued photos one at a time as a TransferJob step, resizing each first when the media
 * layer supports it. transferCurrentItem marks the current item TRANSFERRING, reports progress and
 * calls uploadPhoto. uploadPhoto sends the file to the photo's album and then updates the new
 * server entry with the local photo's data. The request in flight is held in the inherited
 * currentRequest field and checked against the inherited cancelled flag. The finally block records
 * transferred bytes and the cancel state, then removes the temporary file.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.model.UploadItem;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.http.RequestProgressListener;
import com.sonyericsson.picasaweb.service.http.UpdatePhotoRequest;
import com.sonyericsson.picasaweb.service.http.UploadPhotoRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.media.MediaUtil;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.picasaweb.service.xml.PhotoParser;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.MediaException;

public class UploadJob extends TransferJob implements RequestProgressListener {

    /**
     * Interval passed to the upload request along with this job as its progress listener.
     */
    private static final int UPLOAD_PROGRESS_INTERVAL = 10240;

    /**
     * Directory from which the temp folder for resized copies is derived.
     */
    private String baseDir;

    protected UploadJob(int id, String authToken, UploadItem[] items, String baseDir) {
        super(id, authToken, items);
        this.baseDir = baseDir;
    }

    /**
     * Any failure leaves the item FAILED; a cancelled request leaves it CANCELLED even if
     * another state was set earlier, because the finally block runs last.
     */
    private void uploadPhoto(Photo photo) {
        UploadItem item = (UploadItem) getCurrentItem();
        FileConnection fc = null;
        InputStream is = null;
        String tempUrl = null;

        try {
            Log.trace("UploadJob#uploadPhoto: Starting upload");

            String albumId = photo.getAlbumId();
            if (albumId == null) {
                throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
            }

            String requestUrl = UrlFactory.createAddPhotoUrl(albumId);
            Resource resource = photo.getResource("content");
            if (resource == null) {
                throw new ServiceException(Result.INVALID_REQUEST);
            }
            String localUrl = resource.getLocalUrl();
            if (localUrl == null) {
                throw new ServiceException(Result.INVALID_REQUEST);
            }

            String contentType = HttpUtil.getContentTypeFromUrl(localUrl);
            // The stricter of the service limit and the configured upload size wins; for example,
            // limits of 1600 and 1024 give 1024.
            int maxWidthOrHeight = Math.min(Config.PICASA_PHOTO_MAX_SIZE,
                    Config.getPhotoUploadSize());

            // Resize photo if supported.
            tempUrl = createTempUrl(localUrl);
            // A temp name is made even when no resize happens, and the finally block deletes that
            // path either way.
            if (MediaUtil.resizePhoto(localUrl, contentType, maxWidthOrHeight, tempUrl)) {
                // Photo was resized and saved to temp location, upload it!
                localUrl = tempUrl;
            }

            // Get file size.
            int fileSize = IOUtil.getFileSize(localUrl);
            // The item's total comes from the file actually sent, which is the resized copy when
            // one was made.
            item.setTotalNrBytes(fileSize);

            fc = (FileConnection) Connector.open(localUrl);
            is = fc.openInputStream();

            // The parser collects the server's reply so the edit URL of its first entry can be
            // used for the caption step.
            EntryParser entryParser = new PhotoParser(0, 1, "/entry");
            Log.trace("UploadJob#uploadPhoto: making request");

            currentRequest = new UploadPhotoRequest(requestUrl, authToken, is, contentType,
                    entryParser);
            currentRequest.setListener(this, UPLOAD_PROGRESS_INTERVAL);
            // Checking the flag after the request is created lets a cancel that arrived earlier
            // still mark the request as cancelled, so finally sets CANCELLED.
            if (cancelled) {
                currentRequest.cancel();
            } else {
                ActionUtil.doHttpRequest(currentRequest);
            }

            // Caption photo
            if (!currentRequest.isCancelled()) {
                // Reached after either a finished request or a pre-emptive cancel; only a request
                // that was not cancelled goes on to the caption update and COMPLETED.
                try {
                    String editUrl = entryParser.getFirstEntry().getEditUrl();
                    UpdatePhotoRequest upr = new UpdatePhotoRequest(editUrl, authToken, photo);
                    ActionUtil.doHttpRequest(upr);
                } catch (RuntimeException e) {
                    // A failed caption request does not fail the upload
                }

                // Set even when the caption update failed, since the photo itself is already on
                // the server.
                item.setState(TransferItem.COMPLETED);
            }

        } catch (IOException e) {
            item.setState(TransferItem.FAILED);
            Log.logException(e);
        } catch (ServiceException e) {
            item.setState(TransferItem.FAILED);
            Log.logException(e);
        } catch (MediaException e) {
            item.setState(TransferItem.FAILED);
            Log.logException(e);
        } finally {
            IOUtil.closeInputStream(is);
            IOUtil.closeConnection(fc);

            // Bytes are copied before the request reference is dropped, so a failed or cancelled
            // upload still shows how far it got.
            if (currentRequest != null) {
                item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());

                if (currentRequest.isCancelled()) {
                    item.setState(TransferItem.CANCELLED);
                }

                // Reset so the next item starts with no request left over from this one.
                currentRequest = null;
            }

            if (tempUrl != null) {
                IOUtil.deleteFile(tempUrl);
            }
        }
    }

    /**
     * Builds the path from the temp dir of baseDir, "/temp" and the current milliseconds; for
     * example, 1000 ms gives <tempdir>/temp1000.
     */
    private String createTempUrl(String localUrl) {
        // Create a unique temp url using the current time
        return new StringBuffer().append(ActionUtil.getTempDir(baseDir)).append("/temp")
                .append(System.currentTimeMillis()).toString();
    }

    @Override
    protected void transferCurrentItem() {
        UploadItem item = (UploadItem) getCurrentItem();

        Entry entry = item.getEntry();
        // Progress is reported before the upload so listeners see the TRANSFERRING state first.
        item.setState(TransferItem.TRANSFERRING);
        reportProgress();

        uploadPhoto((Photo) entry);
    }
}
