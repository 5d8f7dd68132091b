package com.sonyericsson.picasaweb.service.action;

/**
 * The <code>ActionResponseListener</code> interface is an interface for the 
 * reporting of action progress and completion
 */
public interface ActionResponseListener {

	/**
	 * Report progress on an action
	 * @param action The action
	 */
	public void actionProgressNotify(Action action);
	
	/**
	 * Report action completion
	 * @param action The action
	 */
	public void actionCompleteNotify(Action action);
}
