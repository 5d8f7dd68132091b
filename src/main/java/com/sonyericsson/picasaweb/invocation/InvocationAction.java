/*
 * Adapts a content-handler Invocation so it serves both as an Action and as its own main
 * ActionData, reading and writing the action name, arguments and URL directly on the wrapped
 * Invocation. Child data comes from the multipart view that MultipartInvocationFactory returns for
 * the same Invocation, and each part is wrapped in an InvocationPartActionData, so writes through
 * a child land in that part.
 */
package com.sonyericsson.picasaweb.invocation;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;
import com.sonyericsson.picasaweb.service.action.Action;
import com.sonyericsson.picasaweb.service.action.ActionData;
import com.sonyericsson.picasaweb.util.Attributes;

import javax.microedition.content.Invocation;

/**
 * An Action that is based on an Invocation.
 *
 * Also exposes the data of the Invocation and of its parts.
 */
public class InvocationAction implements Action, ActionData {
    private Invocation invocation;

    public InvocationAction(Invocation invocation) {
        this.invocation = invocation;
    }

    public Invocation getInvocation() {
        return this.invocation;
    }


// Interface methods for Action
    public String getAction() {
        return this.invocation.getAction();
    }

    /**
     * Appends a new part to the Invocation's multipart view and returns a wrapper for it, so later
     * writes through the returned data go into that new part.
     */
    public ActionData addChildData() {
        MultipartInvocation multipartInvocation = MultipartInvocationFactory.getInstance(this.invocation);
        InvocationPart invocationPart = multipartInvocation.addInvocationPart();
        return new InvocationPartActionData(invocationPart);
    }

    /**
     * The index goes straight to the multipart view; no range check is done here.
     */
    public ActionData getChildData(int index) {
        MultipartInvocation multipartInvocation = MultipartInvocationFactory.getInstance(this.invocation);
        return new InvocationPartActionData(multipartInvocation.getInvocationPartAt(index));
    }

    public int getChildDataCount() {
        MultipartInvocation multipartInvocation = MultipartInvocationFactory.getInstance(this.invocation);
        return multipartInvocation.getNumberOfInvocationParts();
    }

    public ActionData getMainData() {
        return this;
    }


// Interface methods for ActionData
    public Attributes getAttributes() {
        // A new Attributes object is built from the Invocation's args on every call.
        return new Attributes(this.invocation.getArgs());
    }

    public void setAttributes(Attributes attributes) {
        this.invocation.setArgs(attributes.getArgs());
    }

    public String getUrl() {
        return invocation.getURL();
    }

    public void setUrl(String url) {
        invocation.setURL(url);
    }
}
