/*
 * Callback that TransferRequest.copyStream calls each time another progress interval of bytes has
 * been copied.
 */
package com.sonyericsson.picasaweb.service.http;

public interface RequestProgressListener {

	public void requestProgressNotify();
}
