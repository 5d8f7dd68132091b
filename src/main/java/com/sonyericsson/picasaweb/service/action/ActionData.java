package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.util.Attributes;

/**
 * The <code>ActionData</code> interface is an abstraction for information 
 * used in Action objects
 */
public interface ActionData {
	
	/**
	 * Get the attributes
	 * @return The attributes
	 */
	public Attributes getAttributes();
	
	/**
	 * Set the attributes
	 * @param attributes The attributes
	 */
	public void setAttributes(Attributes attributes);
	
	/**
	 * Get the URL
	 * @return The URL
	 */
	public String getUrl();
	
	/**
	 * Set the URL
	 * @param url The URL
	 */
	public void setUrl(String url);
}
