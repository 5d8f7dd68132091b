package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.service.http.TransferRequest;
import com.sonyericsson.picasaweb.service.job.Job;

/**
 * Runs transfers for a list of items in order, skipping items that are not waiting and marking
 * remaining waiting items cancelled once cancel() is called.
 */
public abstract class TransferJob extends Job {

	/** The items to transfer. */
	private TransferItem[] items;

	/** The current item. */
	private int currentItemIndex;

	/** The transfer job listener is used for feedback about transfer events. */
	private TransferJobListener listener;

	/** Set to true when cancelled. */
	protected volatile boolean cancelled;

	/** The authentication token used by the transfer. */
	protected String authToken;

	/** Currently executing transfer request. */
	protected volatile TransferRequest currentRequest;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            Transfer identification number
	 * @param authToken
	 *            The authentication token to use.
	 * @param items
	 *            Array of items to transfer.
	 */
	protected TransferJob(int id, String authToken, TransferItem[] items) {
		super(id);
		this.authToken = authToken;
		this.items = items;
	}

	/**
	 * Sets the transfer job listener.
	 * 
	 * @param listener
	 *            The transfer job listener.
	 */
	public void setTransferJobListener(TransferJobListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports current progress to registered listener.
	 */
	protected void reportProgress() {
		// Requires a listener to be set before progress or completion is reported.
		listener.transferProgressNotify(id, items);
	}

	/**
	 * Get the current item.
	 * 
	 * @return The current item.
	 */
	protected TransferItem getCurrentItem() {
		return items[currentItemIndex];
	}

	/**
	 * Cancel this job
	 */
	public void cancel() {
		Log.trace("TransferJob#cancel");
		cancelled = true;
		// Read once, as the job's own thread may set it to null meanwhile.
		TransferRequest request = currentRequest;
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Abstract method: Transfer current item.
	 */
	protected abstract void transferCurrentItem();

	/**
	 * Called to notify on transfer progress. This happens during download or
	 * upload.
	 */
	public void requestProgressNotify() {
		// Update transfer item value
		getCurrentItem().setCurrentNrBytes(
				currentRequest.getNrTransferredBytes());

		// Notify our listeners
		reportProgress();
	}

	/**
	 * The transfer job does its job by implementation its run method.
	 */
	public void run() {
		Log.trace("TransferJob#run: starting");
		// Loop through all transfer items
		for (currentItemIndex = 0; currentItemIndex < items.length; ++currentItemIndex) {
			if (items[currentItemIndex].getState() == TransferItem.WAITING) {
				if (cancelled) {
					// Only start new item transfers if not cancelled;
					// waiting items are marked as cancelled.
					items[currentItemIndex].setState(TransferItem.CANCELLED);
				} else {
					// Transfer current item
					Log.trace("TransferJob#run: transferring item "
							+ currentItemIndex);
					try {
						transferCurrentItem();
					} catch (Throwable t) {
						items[currentItemIndex]
								.setState(TransferItem.FAILED);
						Log.warning("TransferJob#run: Unhandled error "
								+ t.getClass().getName());
					}
				}
			}
		}
		Log.trace("TransferJob#run: done");

		// Notify our listeners
		listener.transferCompleteNotify(id, items);
	}
}
