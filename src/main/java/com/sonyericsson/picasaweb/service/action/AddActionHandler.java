package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Comment;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.http.AddAlbumRequest;
import com.sonyericsson.picasaweb.service.http.AddCommentRequest;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpRequest;

/**
 * The <code>AddActionHandler</code> class is responsible for handling 
 * the add action
 */
public class AddActionHandler implements ActionHandler {
	private AuthorizationStore authStore;
	
	/**
	 * Creates the AddActionHandler object
	 * @param authStore The authorization store to access
	 */
	public AddActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void handleAction(Action action, ActionResponseListener responseListener) {
		// result stays OK unless a ServiceException is caught. It is written to the output in every
		// case.
		int result = Result.OK;

		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();
		Attributes outAttr = new Attributes();
		// getUserInfo() is called without a null check, so it must not return null here.
		String authToken = authStore.getUserInfo().getAuthToken();
		
		Log.trace("AddActionHandler#handleAction");
		
		try {
			if (authToken == null) {
				// A missing token is thrown as NOT_AUTHORIZED. The catch block below then clears
				// the stored user info.
				throw new ServiceException(Result.NOT_AUTHORIZED);
			}
			HttpRequest request = null;
			Entry entry = Codec.decode(inAttr);
			EntryParser parser = null;
			// Only Album and Comment can be added. Any other decoded entry is INVALID_REQUEST.
			if (entry instanceof Album) {
				Album album = (Album) entry;
				if (album.getTitle() == null) {
					throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
				}
				parser = new AlbumParser(0, 1, "/entry");
				request = new AddAlbumRequest(authToken, album, (AlbumParser) parser);
			} else if (entry instanceof Comment) {
				Comment comment = (Comment) entry;
				if (comment.getPhotoId() == null || 
					comment.getText() == null) {
					throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
				}
				parser = new CommentParser(0, 1, "/entry");
				request = new AddCommentRequest(
						authToken, comment, (CommentParser) parser);
			} else {
				throw new ServiceException(Result.INVALID_REQUEST);
			}
			
			Log.trace(
					new StringBuffer().append("AddActionHandler#handleAction:")
					.append(" Making HTTP request to add ").append(entry.getType())
					.toString());
			
			ActionUtil.doHttpRequest(request);
			
			// If the response holds no entry, outAttr stays empty apart from the result attribute.
			if (parser != null) {
				Entry addedEntry = parser.getFirstEntry();
				if (addedEntry != null) {
					outAttr = Codec.encode(addedEntry);
				}
			}
		} catch (ServiceException se) {
			result = se.getResult();
			if (result == Result.NOT_AUTHORIZED) {
				// NOT_AUTHORIZED clears the stored user info, so later actions see no token.
				authStore.setUserInfo(null);
			}
		}
		// The attributes of the main data are replaced with the output, and the listener is
		// notified exactly once.
		outAttr.set("result", Result.toString(result), 0);
		actionData.setAttributes(outAttr);
		responseListener.actionCompleteNotify(action);
	}
}
