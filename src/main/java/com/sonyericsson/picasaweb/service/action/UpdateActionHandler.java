/*
 * Applies an edit to an album or photo on the server and reports the outcome through the action
 * itself. handleAction first fetches the server copy of the entry to learn its edit URL. It then
 * decodes the caller's attributes into a new Album or Photo, checks the required fields and sends
 * the matching update request. Every ServiceException becomes a result code, and the action's
 * attributes are replaced by a single "result" attribute before the listener is told the action is
 * complete.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.http.UpdateAlbumRequest;
import com.sonyericsson.picasaweb.service.http.UpdatePhotoRequest;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpRequest;

public class UpdateActionHandler implements ActionHandler {
    /**
     * Supplies the auth token for each request; its user info is cleared when the server answers
     * NOT_AUTHORIZED.
     */
    private AuthorizationStore authStore;

    public UpdateActionHandler(AuthorizationStore authStore) {
        this.authStore = authStore;
    }

    @Override
    public void handleAction(Action action, ActionResponseListener responseListener) {
        int result = Result.OK;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        String authToken = authStore.getUserInfo().getAuthToken();

        Log.trace("UpdateActionHandler#handleAction");
        try {
            HttpRequest request = null;

            // Only the edit URL is kept from the fetched entry; the field values sent come from
            // the caller's attributes decoded below.
            Entry entry = ActionUtil.fetchEntry(authToken, inAttr);
            String editUrl = entry.getEditUrl();
            if (editUrl == null) {
                throw new ServiceException(Result.UNKNOWN_ERROR);
            }

            // Codec.decode returns null for a missing or unknown "item:type", which matches
            // neither branch and so ends as INVALID_REQUEST.
            entry = Codec.decode(inAttr);
            if (entry instanceof Album) {
                Album album = (Album) entry;
                if (album.getId() == null || album.getTitle() == null) {
                    throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
                }

                request = new UpdateAlbumRequest(editUrl, authToken, album);
            } else if (entry instanceof Photo) {
                Photo photo = (Photo) entry;
                if (photo.getId() == null) {
                    throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
                }
                request = new UpdatePhotoRequest(editUrl, authToken, photo);

            } else {
                throw new ServiceException(Result.INVALID_REQUEST);
            }

            Log.trace("UpdateActionHandler#handleAction: " +
                    "Making HTTP request to update " + entry.getType());
            ActionUtil.doHttpRequest(request);

        } catch (ServiceException se) {
            result = se.getResult();
            // NOT_AUTHORIZED clears the stored user info, so the next action must authorize again.
            if (result == Result.NOT_AUTHORIZED) {
                authStore.setUserInfo(null);
            }
        }

        // The output replaces all input attributes, so the listener sees only the result code: OK
        // unless an exception set another one.
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
