package com.welderel.ticlib.android.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.welderel.ticlib.android.facebook.model.Comment;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.PostDialogWrapper;

/**
 * Shows SDK dialogs, which need a Context, so one is kept for the connector's lifetime.
 */
public class DialogFacebookConnector extends AbstractFacebookConnector{
	protected final Context mContext;
	
	public DialogFacebookConnector(Context context, AbstractFacebookConnector facebookConnector) throws IllegalArgumentException{
		if(facebookConnector == null){
			throw new IllegalArgumentException("Source connector must not be null!");
		}
		if(context == null){
			throw new IllegalArgumentException("Context must not be null!");
		}
		// Shares the source's Facebook object and its session. The session storage is not carried
		// over and has to be set again.
		mFacebook = facebookConnector.mFacebook;
		mContext = context;
	}
	
	/**
	 * Unlike the other constructor, this one does not check for null.
	 */
	public DialogFacebookConnector( Context context, String appId ){
		mContext = context;
		mFacebook = new Facebook(appId);
	}

	/**
	 * Posts a comment with a Facebook Dialog on this users wall.
	 * 
	 * @param post A Comment containing at least some type of text.
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int postOnWall(Comment post, CommonRequestListener listener) {
		int id = getNextRequestId();
		Bundle params = PDOUtil.getPostBundle(post);
		// The feed dialog lets the user confirm the post, whereas FacebookConnector.postOnWall
		// posts directly.
		this.mFacebook.dialog(mContext, "feed", params, new PostDialogWrapper(id, RESULT_TYPE.POST_WALL, listener));
		return id;
	}

	
	
}
