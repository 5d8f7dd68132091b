package com.sonyericsson.picasaweb.service.action;

/**
 * The <code>Action</code> interface is an abstraction for 
 * functional calls to the Controller
 */
public interface Action {
	
	/**
	 * Get the name of the action
	 * @return The action name
	 */
	public String getAction();
	
	/**
	 * Get the main data of the action
	 * @return The main data
	 */
	public ActionData getMainData();
	
	/**
	 * Get the number of child data in the action
	 * @return The number of child data
	 */
	public int getChildDataCount();
	
	/**
	 * Get a child data
	 * @param index The index of the child data
	 * @return The child data
	 */
	public ActionData getChildData(int index);
	
	/**
	 * Add a child data to the action
	 * @return The added child data
	 */
	public ActionData addChildData();
}
