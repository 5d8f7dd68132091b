/*
 * Shared base for streamed uploads and downloads. copyStream moves data in 1 KB chunks, counts the
 * bytes, notifies an optional listener each time another progressInterval bytes have passed, and
 * stops early once cancel has set the flag. A copy that finishes without cancellation marks the
 * request completed, and after that cancel does nothing.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TransferRequest extends AuthenticatedRequest {

	private static final int BUF_SIZE = 1024;

	protected RequestProgressListener listener;

	protected int progressInterval;

	protected int nrTransferredBytes;

	protected boolean cancelled;

	private boolean completed;

	protected TransferRequest(String method, String url, String authToken) {
		super(method, url, authToken);
	}

	/**
	 * Call before the transfer starts; a progressInterval of 0 or less makes every chunk trigger a
	 * notification.
	 */
	public void setListener(RequestProgressListener listener,
			int progressInterval) {
		this.listener = listener;
		this.progressInterval = progressInterval;
	}

	/**
	 * Takes effect at the next loop check in copyStream, after the current read and write have
	 * finished.
	 */
	public void cancel() {
		if (!completed) {
			cancelled = true;
			Log.info(new StringBuffer("TransferRequest#cancel: Cancelled after ")
					.append(nrTransferredBytes).append(" bytes").toString());
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getNrTransferredBytes() {
		return nrTransferredBytes;
	}

	protected void copyStream(InputStream is, OutputStream os)
			throws IOException {
		int nrBytes = 0;
		byte[] bytes = new byte[BUF_SIZE];
		int nextProgressNotify = progressInterval;
		nrTransferredBytes = 0;
		Log.trace("TransferRequest#copyStream");
		// A read that returns 0 or -1 ends the loop.
		while (!cancelled && (nrBytes = is.read(bytes)) > 0) {
			os.write(bytes, 0, nrBytes);
			nrTransferredBytes += nrBytes;
			// With an interval of 4096 and 1024-byte reads, notifications come at 4096, 8192 and
			// so on; one notification moves the threshold forward by only one interval.
			if ((listener != null) && (nrTransferredBytes >= nextProgressNotify)) {
				listener.requestProgressNotify();
				nextProgressNotify += progressInterval;
			}
		}
		// completed is set only when the copy was not cancelled.
		if (cancelled) {
			Log.info("TransferRequest#copyStream: transfer was cancelled");
		} else {
			completed = true;
		}
	}

}
