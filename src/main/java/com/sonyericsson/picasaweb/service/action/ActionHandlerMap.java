package com.sonyericsson.picasaweb.service.action;

import java.util.Hashtable;

/**
 * The <code>ActionHandlerMap</code> class is a map between actions and 
 * action handlers
 */
public class ActionHandlerMap {
	/**
	 * Keys are action names and values are ActionHandler instances. A Hashtable rejects null keys
	 * and null values, so neither may be null.
	 */
	private Hashtable table;
	
	/**
	 * Creates the ActionHandlerMap object
	 */
	public ActionHandlerMap() {
		this.table = new Hashtable();
	}
	
	/**
	 * Add an ActionHandler for an action
	 * @param action The action
	 * @param handler The action handler
	 */
	public void addHandler(String action, ActionHandler handler) {
		// Adding a handler for an action that already has one replaces the earlier handler.
		this.table.put(action, handler);
	}
	
	/**
	 * Get an ActionHandler for an action
	 * @param action The action
	 * @return The ActionHandler
	 */
	public ActionHandler getHandler(String action) {
		// Returns null when no handler was registered for the action.
		return (ActionHandler) this.table.get(action);
	}
	
}
