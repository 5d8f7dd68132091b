/*
 * Turns an upload action into a queued UploadJob and answers at once only when the request is
 * rejected. The main data carries the base directory as its URL and the transfer id as an
 * attribute. Each child data carries one entry's attributes and its local file URL. Bad common
 * input is reported straight to the listener with a result code; on success the job's
 * TransferJobResponseHandler reports completion later.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.model.UploadItem;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.job.JobManager;
import com.sonyericsson.picasaweb.util.Attributes;

public class UploadActionHandler implements ActionHandler {
    private AuthorizationStore authStore;
    private JobManager jobManager;

    public UploadActionHandler(AuthorizationStore authStore, JobManager jobManager) {
        this.authStore = authStore;
        this.jobManager = jobManager;
    }

    @Override
    public void handleAction(Action action, ActionResponseListener responseListener) {
        ActionData mainData = action.getMainData();
        Attributes mainInAttr = mainData.getAttributes();
        String baseDir = mainData.getUrl();
        String authToken = authStore.getUserInfo().getAuthToken();

        try {
            int transferId = 0;
            // With zero children the item array is empty, and the job is still queued.
            int count = action.getChildDataCount();
            UploadItem[] items = new UploadItem[count];

            // Verify input parameters that are common for all items
            if (baseDir == null) {
                throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
            }

            if (authToken == null) {
                throw new ServiceException(Result.NOT_AUTHORIZED);
            }

            // Verify transfer Id
            try {
                // A missing transfer id reaches parseInt as null, which also throws
                // NumberFormatException and so maps to INVALID_REQUEST.
                transferId = Integer.parseInt(mainInAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(Result.INVALID_REQUEST);
            }

            for (int i = 0; i < count; i++) {
                ActionData childData = action.getChildData(i);
                Entry entry = Codec.decode(childData.getAttributes());
                String localUrl = childData.getUrl();

                // Every child gets an item, so item order and count match the child data even for
                // entries that cannot be uploaded.
                items[i] = new UploadItem(entry);

                // Check mandatory parameters for photo
                if (entry instanceof Photo && localUrl != null) {
                    // The local file becomes the photo's "content" resource, which UploadJob looks
                    // up by that name to find the file to send.
                    Resource resource = new Resource("content", null, null);

                    resource.setLocalURL(localUrl);
                    entry.addResource(resource);

                    items[i].setState(TransferItem.WAITING);

                } else {
                    // Non-photo entries, null entries from an unknown type, and photos without a
                    // local URL are marked FAILED here, rather than rejecting the whole action.
                    items[i].setState(TransferItem.FAILED);
                }
            }

            // The base directory is passed on so the job can place temporary resized files under
            // it.
            UploadJob uj = new UploadJob(transferId, authToken, items, baseDir);
            uj.setTransferJobListener(new TransferJobResponseHandler(action, responseListener));
            jobManager.addJob(uj);

        } catch (ServiceException se) {
            int result = se.getResult();
            Attributes outAttr = new Attributes();

            // Uses the same reply shape as a completed action: only a "result" attribute remains.
            outAttr.set("result", Result.toString(result), 0);
            mainData.setAttributes(outAttr);
            responseListener.actionCompleteNotify(action);
        }
    }
}
