/*
 * Starts the PicasaWeb content handler service. On the first startApp it reads application
 * properties into the log level, the request timeout and the Config settings. It then creates one
 * AuthorizationStore and one JobManager and builds a map from action ids to handlers that share
 * them. Next it looks up the ContentHandlerServer registered under this class's name, wraps it in
 * an InvocationHandler with the timeout, and starts a MainController that uses this MIDlet as its
 * listener. destroyApp stops that controller, and pauseApp only logs.
 */
package com.sonyericsson.picasaweb.midlet;

import com.sonyericsson.picasaweb.controller.ApplicationListener;
import com.sonyericsson.picasaweb.controller.MainController;
import com.sonyericsson.picasaweb.invocation.InvocationHandler;
import com.sonyericsson.picasaweb.log.ConsoleLogWriter;
import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.log.LogWriter;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.action.ActionHandlerMap;
import com.sonyericsson.picasaweb.service.action.AddActionHandler;
import com.sonyericsson.picasaweb.service.action.CancelActionHandler;
import com.sonyericsson.picasaweb.service.action.CapabilitiesActionHandler;
import com.sonyericsson.picasaweb.service.action.DownloadActionHandler;
import com.sonyericsson.picasaweb.service.action.GetActionHandler;
import com.sonyericsson.picasaweb.service.action.InfoActionHandler;
import com.sonyericsson.picasaweb.service.action.ListActionHandler;
import com.sonyericsson.picasaweb.service.action.RemoveActionHandler;
import com.sonyericsson.picasaweb.service.action.SignInActionHandler;
import com.sonyericsson.picasaweb.service.action.SignOutActionHandler;
import com.sonyericsson.picasaweb.service.action.UpdateActionHandler;
import com.sonyericsson.picasaweb.service.action.UploadActionHandler;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.job.JobManager;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Registry;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet class for the PicasaWeb content and service handler
 */
public class PicasaWebMidlet extends MIDlet implements ApplicationListener {
	private MainController controller;
	/**
	 * One instance is passed to every action handler except capabilities and cancel.
	 */
	private AuthorizationStore authStore;
	/**
	 * One instance is shared by the upload, download and cancel handlers.
	 */
	private JobManager jobManager;
	
	/**
	 * InvocationHandler timeout used when the timeout application property is absent.
	 */
	private static final int DEFAULT_TIMEOUT = 100000;	

	/**
	 * Set on the first startApp, so a later startApp after pause and resume skips all
	 * initialisation instead of building a second controller.
	 */
	private boolean started = false;

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected void destroyApp(boolean unconditional) 
	throws MIDletStateChangeException {
        Log.info(this, "destroyApp called, unconditional = " + unconditional);
        // The controller is null when startApp failed before making it.
        if (controller != null) {
            controller.stop();
        }
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
        Log.info(this, "pauseApp called");
        // Nothing
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() 
	throws MIDletStateChangeException {
		
		if (started == false) {
			started = true;
			
			// The writer is installed before any property is read, so the trace messages below go
			// through it.
			Log.setWriter(getLogWriter());
			
			int timeout = DEFAULT_TIMEOUT;
			// Level names are compared ignoring case, so "INFO" and "info" both select LEVEL_INFO.
			String property = getAppProperty("log-level");		
			if (property != null) {
				// An unrecognised level name falls back to LEVEL_NONE, the same as "none", so a
				// typo silences logging.
				int level = Log.LEVEL_NONE;
                if (property.equalsIgnoreCase("none")) {
                	level = Log.LEVEL_NONE;
                } else if (property.equalsIgnoreCase("error")) {
                	level = Log.LEVEL_ERROR;
                } else if (property.equalsIgnoreCase("warning")) {
                	level = Log.LEVEL_WARNING;
                } else if (property.equalsIgnoreCase("info")) {
                	level = Log.LEVEL_INFO;
                } else if (property.equalsIgnoreCase("trace")) {
                	level = Log.LEVEL_TRACE;
                }	            
				
				Log.setLevel(level);
				Log.trace("Log-level value set to '" + property + "'");
			}
			
			// A value that is not a number throws NumberFormatException out of startApp.
			property = getAppProperty("timeout");
            if (property != null) {
            	// Example: timeout=30000 replaces the default 100000 for the InvocationHandler.
            	timeout = Integer.parseInt(property);
                Log.trace("Timeout value set to " + timeout);
			}
            
            // The size properties are parsed the same way as timeout. A non-numeric value throws
            // before controller is assigned, and because started is already true, a later startApp
            // does not retry.
            property = getAppProperty("thumbnail-size");
            if (property != null) {
                Config.setThumbNailSize(Integer.parseInt(property));
            }
            
            property = getAppProperty("photo-download-size");
            if (property != null) {
            	Config.setPhotoDownloadSize(Integer.parseInt(property));
            }

            property = getAppProperty("photo-upload-size");
            if (property != null) {
            	Config.setPhotoUploadSize(Integer.parseInt(property));
            }

            // URL properties are stored exactly as given, with no parsing or checking here.
            property = getAppProperty("picasa-web-url");
            if (property != null) {
            	Config.setPicasaWebUrl(property);
            }

            property = getAppProperty("google-accounts-url");
            if (property != null) {
            	Config.setGoogleAccountsUrl(property);
            }
			
			// Both shared objects must exist before getActionHandlerMap runs, because it passes
			// them into the handlers; reversing the order would hand the handlers null.
			authStore = new AuthorizationStore();
			jobManager = new JobManager();
			
			// getServer may return null, and that value is passed on to InvocationHandler
			// unchanged.
			ContentHandlerServer server = getServer();
			ActionHandlerMap actionHandlerMap = getActionHandlerMap();
			InvocationHandler invocHandler = new InvocationHandler(
					server, timeout);
			
			// This MIDlet is passed as the ApplicationListener, together with the invocation
			// handler and the action map.
			controller = new MainController(this, 
					invocHandler, actionHandlerMap);
			// The controller is created on the first start only; destroyApp calls stop on it.
			controller.start();
		}
	}	

    /**
     * Returns an action handler map with all known action ids.
     *
     * @return action handler map
     */
	protected ActionHandlerMap getActionHandlerMap() {
        // Builds a new map on each call, with a fresh handler for each action id. It reads the
        // authStore and jobManager fields, so it must run after startApp has created them.
        ActionHandlerMap actionHandlerMap = new ActionHandlerMap(); 
        actionHandlerMap.addHandler("info", 
        		new InfoActionHandler(authStore));
        actionHandlerMap.addHandler("sign-in", 
        		new SignInActionHandler(authStore));
        actionHandlerMap.addHandler("sign-out", 
        		new SignOutActionHandler(authStore));
        actionHandlerMap.addHandler("capabilities", 
        		new CapabilitiesActionHandler());
        actionHandlerMap.addHandler("list", 
        		new ListActionHandler(authStore));
        actionHandlerMap.addHandler("get", new GetActionHandler(authStore));
        actionHandlerMap.addHandler("add", new AddActionHandler(authStore));
        actionHandlerMap.addHandler("update", 
        		new UpdateActionHandler(authStore));
        actionHandlerMap.addHandler("remove", 
        		new RemoveActionHandler(authStore));
        actionHandlerMap.addHandler("upload", new UploadActionHandler(
        		authStore, jobManager));
        actionHandlerMap.addHandler("download", new DownloadActionHandler(
        		authStore, jobManager));
        actionHandlerMap.addHandler("cancel", new CancelActionHandler(
        		jobManager));
        return actionHandlerMap;
	}

    /**
     * Returns the content handler server.
     *
     * @return content handler server.
     */	
	protected ContentHandlerServer getServer() {
        ContentHandlerServer server = null;
        try {
            // The name comes from the runtime class, so a subclass is looked up under its own
            // fully qualified name.
            server = Registry.getServer(this.getClass().getName());
        } catch (ContentHandlerException e) {
            // A lookup failure is not rethrown; callers receive null instead.
            server = null;
        }
        return server;
	}
	
	/**
     * Returns the log writer to be used.  This method should be overridden by
     * subclasses if a substitute log writer implementation needs to be used.
     * The default implementation is the <code>ConsoleLogWriter</code>.
     * 
     * @return
     *         an instance of the <code>LogWriter</code> to be used
     * @see com.sonyericsson.picasaweb.log.ConsoleLogWriter
	 */
	protected LogWriter getLogWriter() {
        return new ConsoleLogWriter();
	}
}
