package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * The <code>GetActionHandler</code> class is responsible for getting 
 * entries from the PicasaWeb service
 */
public class GetActionHandler implements ActionHandler {
	private AuthorizationStore authStore;
	
	/**
	 * Creates the GetActionHandler object
	 * @param authStore The authorization store to access
	 */
	public GetActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}
		
	/**
	 * {@inheritDoc}
	 */
	public void handleAction(Action action, ActionResponseListener responseListener) {
		int result = Result.OK;

		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();
		Attributes outAttr = null;
		String baseDir = actionData.getUrl();
		String authToken = authStore.getUserInfo().getAuthToken();
		
		try {
			// The base directory is required even though it is not used in this method. Without it
			// the result is MANDATORY_INFORMATION_MISSING.
			if (baseDir == null) {
				throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
			}
			Entry entry = ActionUtil.fetchEntry(authToken, inAttr);
			// On success, only the encoded entry plus the result is returned.
			outAttr = Codec.encode(entry);
		} catch (ServiceException se) {
			result = se.getResult();
			if (result == Result.NOT_AUTHORIZED) {
				authStore.setUserInfo(null);
			}
			// On failure the output holds only the result.
			outAttr = new Attributes();
		}
		
		outAttr.set("result", Result.toString(result), 0);
		actionData.setAttributes(outAttr);
		responseListener.actionCompleteNotify(action);
	}
}
