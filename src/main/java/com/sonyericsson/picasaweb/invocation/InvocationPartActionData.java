/*
 * Exposes one part of a multipart Invocation as ActionData, reading and writing the part's
 * arguments and URL directly, so changes land in that part.
 */
package com.sonyericsson.picasaweb.invocation;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.picasaweb.service.action.ActionData;
import com.sonyericsson.picasaweb.util.Attributes;

public class InvocationPartActionData implements ActionData {
    private InvocationPart invocationPart;

    public InvocationPartActionData(InvocationPart invocationPart) {
        this.invocationPart = invocationPart;
    }

    public Attributes getAttributes() {
        // A new Attributes object is built from the part's args on each call.
        return new Attributes(invocationPart.getArgs());
    }

    public String getUrl() {
        return invocationPart.getURL();
    }

    public void setAttributes(Attributes attributes) {
        invocationPart.setArgs(attributes.getArgs());
    }

    public void setUrl(String url) {
        invocationPart.setURL(url);
    }
}
