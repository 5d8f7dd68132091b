package com.sonyericsson.picasaweb.controller;

import com.sonyericsson.picasaweb.invocation.InvocationAction;
import com.sonyericsson.picasaweb.invocation.InvocationHandler;
import com.sonyericsson.picasaweb.invocation.InvocationListener;
import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.action.Action;
import com.sonyericsson.picasaweb.service.action.ActionHandler;
import com.sonyericsson.picasaweb.service.action.ActionHandlerMap;
import com.sonyericsson.picasaweb.service.action.ActionResponseListener;

import javax.microedition.content.Invocation;

/**
 * The main controller of the application.
 *
 * Ties together the classes that handle incoming requests.
 */
public class MainController implements InvocationListener, ActionResponseListener {
    private ApplicationListener appListener;
    private InvocationHandler invocationHandler;
    private ActionHandlerMap actionHandlerMap;

/**
 * Set the chain up.
 */
    public MainController(ApplicationListener applicationListener, InvocationHandler invocationHandler, ActionHandlerMap actionHandlerMap) {
        this.appListener = applicationListener;
        this.invocationHandler = invocationHandler;
        this.actionHandlerMap = actionHandlerMap;

        // Registers before start() so the handler thread never delivers a request to a null
        // listener.
        invocationHandler.setInvocationListener(this);
    }

    public void start() {
        Log.info(this, "Started");
        this.invocationHandler.start();
    }

    public void stop() {
        Log.info(this, "Stopped");
        this.invocationHandler.stop();
        // Runs after the handler is told to stop, so no new request starts while the application
        // is being destroyed.
        this.appListener.notifyDestroyed();
    }


// InvocationListener methods
    /**
     * The InvocationHandler has detected that the application has been inactive for a timeout period
     */
    public void inactivityNotify() {
        Log.info(this, "Inactivity reported, stopping");
        // First, stop further activity, then notify GUI
        this.stop();
    }

    /**
     * A new request has been received.
     *
     * Resolve the Action Handler that is supposed to take care of it and have it do so.
     */
    public void invocationRequestNotify(Invocation invocation) {
        // Every request that reaches here counts as pending in InvocationHandler, so each path
        // below must end in exactly one finishInvocation call.
        Action action = new InvocationAction(invocation);
        ActionHandler handler = this.actionHandlerMap.getHandler(action.getAction());
        if (handler!=null) {
            // Any Throwable from a handler is caught so the request is still finished as CANCELLED
            // and the pending count drops back.
            try {
                handler.handleAction(action, this);
            } catch (Throwable error) {
                Log.warning("MainController caught a "+error.getClass().getName()+": '"+error.getMessage()+"'");
                invocationHandler.finishInvocation(invocation, Invocation.CANCELLED);
            }
        } else {
            // An action with no registered handler is cancelled at once rather than left pending.
            this.invocationHandler.finishInvocation(invocation, Invocation.CANCELLED);
        }
    }


// ActionResponseListener implementation
    public void actionCompleteNotify(Action action) {
        // Action has completed successfully, finish Invocation
        InvocationAction invocationAction = (InvocationAction)action;
        invocationHandler.finishInvocation(invocationAction.getInvocation(), Invocation.OK);
    }

    /**
     * Progress is only forwarded while requests are pending; InvocationHandler ignores it
     * otherwise.
     */
    public void actionProgressNotify(Action action) {
        // Progress detected, inform InvocationHandler
        this.invocationHandler.reportInvocationProgress(((InvocationAction)action).getInvocation());
    }
}
