package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.DownloadItem;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.http.DownloadRequest;
import com.sonyericsson.picasaweb.service.http.RequestProgressListener;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The <code>DownloadJob</code> class is responsible for performing downloads 
 * of resources
 */
public class DownloadJob extends TransferJob 
		implements RequestProgressListener {
	/**
	 * Progress is reported at most every 10240 bytes, which is 10 KB.
	 */
	private final static int DOWNLOAD_PROGRESS_INTERVAL = 10240;
	
	/**
	 * Create a DownloadJob object
	 * @param id The identification of the transfer
	 * @param authToken The authorization token to use for the transfer
	 * @param items The items to include in the transfer
	 */
	public DownloadJob(int id, String authToken, DownloadItem[] items) {
		super(id, authToken, items);
	}
	
	private void downloadFile(String url, String localUrl) {
		DownloadItem item = (DownloadItem) getCurrentItem();
		FileConnection fc = null;
		OutputStream os = null;
		
		Log.trace(new StringBuffer().append("DownloadJob#downloadFile: ")
				.append("Downloading from ").append(url)
				.append(" to ").append(localUrl).toString());

		try {
			// Any existing file is replaced, and the old marker is deleted before writing. An
			// interrupted download therefore never looks complete.
			fc = (FileConnection) Connector.open(localUrl);
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			ActionUtil.deleteDownloadMarker(localUrl);
			os = fc.openOutputStream();
			currentRequest = new DownloadRequest(url, authToken, os);
			currentRequest.setListener(this, DOWNLOAD_PROGRESS_INTERVAL);
			try {
				// A cancel that arrives before the request starts cancels it, so no HTTP traffic
				// is made.
				if (cancelled) {
					currentRequest.cancel();
				} else {
					ActionUtil.doHttpRequest(currentRequest);
				}
				// The marker and COMPLETED are set only when the request was not cancelled, so a
				// failed or cancelled download leaves no marker.
				if (!currentRequest.isCancelled()) {
					ActionUtil.createDownloadMarker(localUrl);
					item.setState(TransferItem.COMPLETED);
				}
			} catch (ServiceException se) {
				item.setState(TransferItem.FAILED);
				
				Log.logException(se);
			}
		} catch (IOException ioe) {
			item.setState(TransferItem.FAILED);
			
			Log.logException(ioe);
			return;
		} finally {
			IOUtil.closeOutputStream(os);
			IOUtil.closeConnection(fc);
			// Byte counts are copied from the request in every outcome. A cancelled request
			// becomes CANCELLED here, overriding any state set earlier.
			if (currentRequest != null) {
				item.setTotalNrBytes(currentRequest.getResponseContentLength());
				item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
				if (currentRequest.isCancelled()) {
					item.setState(TransferItem.CANCELLED);
				}
				currentRequest = null;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void transferCurrentItem() {
		DownloadItem item = (DownloadItem) getCurrentItem();
		Resource resource = item.getResource();
		String url = resource.getUrl();
		String localUrl = resource.getLocalUrl();
		
		// TRANSFERRING is set and reported before the download starts, so listeners see the item as
		// active.
		item.setState(TransferItem.TRANSFERRING);
		reportProgress();
		downloadFile(url, localUrl);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void requestProgressNotify() {
		TransferItem item = getCurrentItem();
		// currentRequest is non-null here, because notifications come only while downloadFile
		// holds a request.
		item.setTotalNrBytes(currentRequest.getResponseContentLength());
		item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
		reportProgress();
	}
}
