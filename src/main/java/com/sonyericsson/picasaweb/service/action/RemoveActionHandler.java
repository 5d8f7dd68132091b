package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.http.RemoveEntryRequest;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * Deletes an entry by fetching it and requesting removal through its edit URL.
 */
public class RemoveActionHandler implements ActionHandler {

	private AuthorizationStore authStore;

	public RemoveActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}

	public void handleAction(Action action,
			ActionResponseListener responseListener) {
		// Fetch some data
		int result = Result.OK;
		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();

		// Prepare for output
		Attributes outAttr = new Attributes();

		// getUserInfo() must be non-null here, since it is dereferenced outside the try.
		String authToken = authStore.getUserInfo().getAuthToken();

		RemoveEntryRequest request = null;

		try {
			// (1) Fetch entry
			Entry entry = ActionUtil.fetchEntry(authToken, inAttr);

			// (2) Remove entry
			String editUrl = entry.getEditUrl();
			// Without an edit URL the entry cannot be removed, so this is reported as
			// UNKNOWN_ERROR.
			if (editUrl == null) {
				throw new ServiceException(Result.UNKNOWN_ERROR);
			}
			request = new RemoveEntryRequest(editUrl, authToken);
			ActionUtil.doHttpRequest(request);
		} catch (ServiceException se) {
			result = se.getResult();
			// NOT_AUTHORIZED drops stored credentials, forcing a new sign in.
			if (result == Result.NOT_AUTHORIZED) {
				authStore.setUserInfo(null); 
			}
		}

		// Set result code
		outAttr.set("result", Result.toString(result), 0);

		// Set output for main action data
		actionData.setAttributes(outAttr);

		// Send response to client
		responseListener.actionCompleteNotify(action);
	}
}
