/*
 * Posts the bytes of an input stream with the given content type, copying them through
 * TransferRequest.copyStream so that progress and cancel apply.
 */
package com.sonyericsson.picasaweb.service.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadRequest extends TransferRequest {

    protected InputStream is;

    public UploadRequest(String url, String authToken, InputStream is,
            String contentType) {
        super("POST", url, authToken);
        // writeBody reads this stream once; it is not reset or closed here.
        this.is = is;
        headers.put("Content-Type", contentType);
    }

    public void writeBody(OutputStream os) throws IOException {
        copyStream(is, os);
    }

}
