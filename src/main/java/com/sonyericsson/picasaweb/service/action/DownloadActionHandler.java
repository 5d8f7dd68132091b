/*
 * Starts a download transfer. It checks the token, the transfer id and the base directory, then
 * maps each child URL to a file in the cache directory. A file counts as already downloaded when
 * its marker exists and its size is above zero. If every item is done, completion is reported at
 * once; otherwise a DownloadJob is queued with a DownloadJobResponseHandler that reports back.
 * Failures before queuing are reported immediately with only a "result" attribute.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.DownloadItem;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.job.JobManager;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

/**
 * The <code>DownloadActionHandler</code> class is responsible for handling 
 * the download action
 */
public class DownloadActionHandler implements ActionHandler {
	private AuthorizationStore authStore;
	private JobManager jobManager;
	
	/**
	 * Creates the DownloadActionHandler object
	 * @param authStore The authorization store to access
	 * @param jobManager The job manager to access
	 */
	public DownloadActionHandler(AuthorizationStore authStore, 
			JobManager jobManager) {
		this.authStore = authStore;
		this.jobManager = jobManager;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void handleAction(Action action, ActionResponseListener responseListener) {
		ActionData mainData = action.getMainData();
		Attributes mainInAttr = mainData.getAttributes();
		String authToken = authStore.getUserInfo().getAuthToken();
		
		try {
			int id = 0;
			int nrItems = action.getChildDataCount();
			int nrCompletedItems = 0;
			// With zero children, nrCompletedItems == nrItems (0 == 0), so completion is reported
			// at once and no job is queued.
			DownloadItem[] items = new DownloadItem[nrItems];
			String baseDir = mainData.getUrl();
			
			if (authToken == null) {
				throw new ServiceException(Result.NOT_AUTHORIZED);
			}
			try {
				// Integer.parseInt throws NumberFormatException on null as well, so a missing id
				// also gives INVALID_REQUEST.
				id = Integer.parseInt(mainInAttr.get("transfer:id"));
			} catch (NumberFormatException nfe) {
				throw new ServiceException(Result.INVALID_REQUEST);
			}
			if (baseDir == null) {
				throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
			}

			// Resolves to baseDir plus "cache" and creates that directory if absent.
			String cacheDir = ActionUtil.getCacheDir(baseDir);
			
			for (int i = 0; i < nrItems; ++i) {
				ActionData childData = action.getChildData(i);
				String url = childData.getUrl();
				String localUrl = HttpUtil.hashUrlIntoLocalUrl(url, cacheDir);
				Resource resource = new Resource(null, url, null);
				resource.setLocalURL(localUrl);
				items[i] = new DownloadItem(resource);
				int fileSize = 0;
				// Short-circuit: the size is read only when a marker exists. A file that has a
				// marker but is zero bytes stays WAITING and is downloaded again.
				if (ActionUtil.hasDownloadMarker(localUrl) && 
					(fileSize = IOUtil.getFileSize(localUrl)) > 0) {
					Log.info(
							new StringBuffer().append("File is already downloaded: ")
							.append(localUrl).toString());
					items[i].setState(TransferItem.COMPLETED);
					items[i].setTotalNrBytes(fileSize);
					items[i].setCurrentNrBytes(fileSize);
					++nrCompletedItems;
				} else {
					items[i].setState(TransferItem.WAITING);
				}
			}
		
			DownloadJobResponseHandler downloadJobResponseHandler = 
					new DownloadJobResponseHandler(action, responseListener);
			// With three items and one already cached, a progress report is sent first and then
			// the job is queued. With three of three cached, completion is sent and no job is
			// created.
			if (nrCompletedItems == nrItems) {
				downloadJobResponseHandler.transferCompleteNotify(id, items);
			} else {
				if (nrCompletedItems > 0) {
					downloadJobResponseHandler.transferProgressNotify(id, items);
				}
				DownloadJob dj = new DownloadJob(id, authToken, items);
				dj.setTransferJobListener(downloadJobResponseHandler);
				jobManager.addJob(dj);
			}
		} catch (ServiceException se) {
			// The output holds only the result and replaces the input attributes of the main data.
			int result = se.getResult();
			Attributes outAttr = new Attributes();
			outAttr.set("result", Result.toString(result), 0);
			mainData.setAttributes(outAttr);
			responseListener.actionCompleteNotify(action);
		}
	}
}
