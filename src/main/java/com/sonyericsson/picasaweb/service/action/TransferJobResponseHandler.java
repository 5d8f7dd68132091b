package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.TransferItem;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * Turns transfer job callbacks into action responses, one child data per item.
 */
public class TransferJobResponseHandler implements TransferJobListener {
	
	private Action action;
	private ActionResponseListener responseListener;

	/**
	 * Indexed by item state, 0 to 5; a state outside that range throws.
	 */
	private static final String[] STATE_STRINGS = {
			"none",
			"waiting",
			"transferring",
			"cancelled",
			"failed",
			"completed"
	};

	public TransferJobResponseHandler(Action action, ActionResponseListener responseListener) {
		this.action = action;
		this.responseListener = responseListener;
	}

	private void encodeTransferItems(TransferItem[] items) {
		// Encode each item and transfer job state
		for (int i = 0; i < items.length; i++) {
			// Assumes the action already has a child data for every item index.
			ActionData childData = action.getChildData(i);
			encodeTransferItem(items[i], childData);
		}
	}

	protected void encodeTransferItem(TransferItem item, ActionData childData) {
		Attributes childOutAttr = new Attributes();
		childOutAttr.set("transfer-item:state", STATE_STRINGS[item
				.getState()]);
		childOutAttr.set("transfer-item:total-nr-bytes", String
				.valueOf(item.getTotalNrBytes()));
		childOutAttr.set("transfer-item:current-nr-bytes", String
				.valueOf(item.getCurrentNrBytes()));
		childData.setAttributes(childOutAttr);
	}

	public void transferProgressNotify(int transferId, TransferItem[] items) {
		// Encode each item and transfer job state
		encodeTransferItems(items);

		// Tell dispatcher to send this
		responseListener.actionProgressNotify(action);
	}

	public void transferCompleteNotify(int transferId, TransferItem[] items) {
		Attributes mainOutAttr = new Attributes();
		// Completion always reports OK; per-item failures show only in each item's state.
		mainOutAttr.set("result", Result.toString(Result.OK));
		mainOutAttr.set("transfer:id", String
				.valueOf(transferId));
		action.getMainData().setAttributes(mainOutAttr);

		// Encode each item and transfer job state
		encodeTransferItems(items);

		// Tell dispatcher to send this
		responseListener.actionCompleteNotify(action);
	}
}
