/*
 * Answers a capabilities request by listing, for the requested "item:type", the attributes a
 * client may supply. Each attribute is a Capability with a boolean flag, and some also carry a set
 * of allowed values or a numeric limit from the constants below. Each one is encoded into the
 * output as a "capability:<name>" attribute. The result is written to the main data and the
 * listener is notified before the method returns.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.Capability;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.codec.CapabilityCodec;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * The <code>CapabilitiesActionHandler</code> class is responsible for handling 
 * the capabilities action
 */
public class CapabilitiesActionHandler implements ActionHandler {
	/**
	 * Passed as the third Capability argument. The album and content title/description pairs hold
	 * equal values but are separate constants, so each can be changed alone.
	 */
	private final static int ALBUM_TITLE_MAX_LENGTH = 100;
	private final static int ALBUM_DESCRIPTION_MAX_LENGTH = 1000;
			
	private final static int CONTENT_TITLE_MAX_LENGTH = 100;
	private final static int CONTENT_DESCRIPTION_MAX_LENGTH = 1000;
	
	private final static int COMMENT_TEXT_MAX_LENGTH = 1000;

	/**
	 * Add a capability to the attributes
	 * @param attr The attributes to add to
	 * @param capability The capability to add
	 */
	private void addCapability(Attributes attr, Capability capability) {
		// The key is "capability:" plus the capability name; for example "album:title" is stored
		// as "capability:album:title".
		String value = CapabilityCodec.encodeCapability(capability);
		attr.set(new StringBuffer().append("capability:").append(capability.getName()).toString(), value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void handleAction(Action action, ActionResponseListener responseListener) {
		int result = Result.OK;
		
		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();
		Attributes outAttr = new Attributes();
		
		String type = inAttr.get("item:type");
		Capability capability = null;
		// The requested type is echoed back before it is checked, so this happens on every path.
		outAttr.set("item:type", type);
		
		// A missing type gives MANDATORY_INFORMATION_MISSING. An unknown type still gives OK, with
		// no capabilities.
		if (type == null) {
			// A missing type gives MANDATORY_INFORMATION_MISSING. An unrecognised type matches no
			// branch and still returns OK with no capabilities.
			result = Result.MANDATORY_INFORMATION_MISSING;
		} else if (type.equals("item")) {	
			// For "item" a single capability lists the six type names as its allowed values.
			capability = new Capability("item:type", true);
			capability.addAllowedValue("item");
			capability.addAllowedValue("entry");
			capability.addAllowedValue("credentials");
			capability.addAllowedValue("album");
			capability.addAllowedValue("content");
			capability.addAllowedValue("comment");
			addCapability(outAttr, capability);
		} else if (type.equals("credentials")) {
			// The login and password are flagged true; the captcha id and response are flagged
			// false.
			addCapability(outAttr, new Capability("user:login", true));
			addCapability(outAttr, new Capability("user:password", true));
			addCapability(outAttr, new Capability("captcha:id", false));
			addCapability(outAttr, new Capability("captcha:response", false));
		} else if (type.equals("album")) {
			addCapability(outAttr, new Capability("album:title", false, 
					ALBUM_TITLE_MAX_LENGTH));
			addCapability(outAttr, new Capability("album:description", false, 
					ALBUM_DESCRIPTION_MAX_LENGTH));
			// Access is limited to the allowed values "public" and "private".
			capability = new Capability("album:access", true);
			capability.addAllowedValue("public");
			capability.addAllowedValue("private");
			addCapability(outAttr, capability);
		} else if (type.equals("content")) {
			addCapability(outAttr, new Capability("content:title", false,
					CONTENT_TITLE_MAX_LENGTH));
			addCapability(outAttr, new Capability("content:description", false, 
					CONTENT_DESCRIPTION_MAX_LENGTH));
		} else if (type.equals("comment")) {
			addCapability(outAttr, new Capability("comment:text", true,
					COMMENT_TEXT_MAX_LENGTH));
		}
			
		// The result is set last, after any capabilities, and the whole output replaces the input
		// attributes.
		outAttr.set("result", Result.toString(result), 0);
		actionData.setAttributes(outAttr);
		responseListener.actionCompleteNotify(action);
	}
}
