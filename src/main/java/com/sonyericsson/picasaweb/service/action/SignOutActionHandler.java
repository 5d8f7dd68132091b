package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * Sign out clears the stored user info, so later actions have no token; it always reports result
 * OK.
 */
public class SignOutActionHandler implements ActionHandler {

	private AuthorizationStore authStore;

	public SignOutActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}

	public void handleAction(Action action,
			ActionResponseListener responseListener) {
		// Fetch some data
		int result = Result.OK;
		ActionData actionData = action.getMainData();

		// Prepare for output
		Attributes outAttr = new Attributes();

		authStore.setUserInfo(null);

		// Set result code
		outAttr.set("result", Result.toString(result), 0);

		// Set output for main action data
		actionData.setAttributes(outAttr);

		// Send response to client
		responseListener.actionCompleteNotify(action);
	}
}
