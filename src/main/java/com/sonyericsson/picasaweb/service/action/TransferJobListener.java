/*
 * Receives a transfer job's progress and completion reports, each with its id and item array.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.TransferItem;

public interface TransferJobListener {
	public void transferProgressNotify(int transferId, TransferItem[] items);
	public void transferCompleteNotify(int transferId, TransferItem[] items);
}
