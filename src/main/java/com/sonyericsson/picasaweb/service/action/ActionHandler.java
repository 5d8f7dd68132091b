package com.sonyericsson.picasaweb.service.action;

/**
 * The <code>ActionHandler</code> interface is an abstraction for the 
 * handling of different actions. Implementations should access the service 
 * and the job manager to complete the action.
 */
public interface ActionHandler {
	
	/**
	 * Handle an action
	 * @param action The action to handle
	 * @param responseListener The listener to notify when the action 
	 *        is complete
	 */
	public void handleAction(Action action, 
			ActionResponseListener responseListener);
}
