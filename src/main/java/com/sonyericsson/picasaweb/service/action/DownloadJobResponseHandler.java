package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.DownloadItem;
import com.sonyericsson.picasaweb.model.TransferItem;

/**
 * The <code>DownloadJobResponseHandler</code> class is responsible for 
 * reporting back to the listener when a download job is progressing or completes
 */
public class DownloadJobResponseHandler extends TransferJobResponseHandler {

	/**
	 * Creates the DownloadJobResponseHandler object
	 * @param action The action that corresponds to this handler
	 * @param responseListener The action response listener to report to
	 */
	public DownloadJobResponseHandler(Action action, 
			ActionResponseListener responseListener) {
		super(action, responseListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void encodeTransferItem(TransferItem item, ActionData childData) {
		// The local file URL replaces the child's URL, so the caller gets the path of the
		// downloaded file.
		super.encodeTransferItem(item, childData);
		String localUrl = ((DownloadItem) item).getResource().getLocalUrl();
		if (localUrl != null) {
			childData.setUrl(localUrl);
		}
	}
}
