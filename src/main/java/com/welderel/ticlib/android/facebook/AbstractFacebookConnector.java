package com.welderel.ticlib.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.PostDialogWrapper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for the connectors. Subclasses must set mFacebook; this class never creates it, and the
 * session storage is optional.
 */
public class AbstractFacebookConnector {
	public static final int ERROR_CODE_CANCEL = -1;
	public static final int ERROR_CODE_DIALOG = -2;
	public static final int ERROR_CODE_FACEBOOK = -3;
	public static final int ERROR_CODE_FILE_NOT_FOUND = -4;
	public static final int ERROR_CODE_IO_EXCEPTION = -5;
	public static final int ERROR_CODE_MALFORMED_URL = -6;
	public static final int ERROR_CODE_JSON_EXCEPTION = -7;
	protected static final int ERROR_CODE_GET_PICTURE = -8;
	
	/**
	 * Shared by every connector in the process, so ids stay unique across instances. The first id
	 * handed out is 1, so the 0 used by authorize does not clash with it until the counter wraps.
	 */
	protected static final AtomicInteger mRequestId = new AtomicInteger(0);
	public static int getNextRequestId(){
		return mRequestId.incrementAndGet();
	}
	
	public enum HTTP_TYPE{
		DELETE,
		GET,
		POST,
		UPDATE
	}
	
	public enum RESULT_TYPE{
		ALBUMS,
		APP_REQUEST,
		APP_REQUEST_DIALOG,
		AUTHORIZE,
		COMMENT,
		DELETE,
		FRIENDS,
		GET_COMMENTS,
		GET_LIKES,
		LIKE,
		POST_WALL,
		SEND_MESSAGE,
		UNKNOWN,
		UNLIKE,
	}
	protected static class RequestIdentifier{
		public int id;
		public RESULT_TYPE result_type;
		
		public RequestIdentifier(int aID, RESULT_TYPE aType) {
			id = aID;
			result_type = aType;
		}
	}
	
	protected static final String BASE_GRAPH_URL = "https://graph.facebook.com/";
	
	protected Facebook mFacebook;
	
	private FacebookSessionStorage mSessionStorage;
	
	protected AbstractFacebookConnector() {
	}
	
	/**
	 * Authorizes the connector
	 *
	 * @param activity The Activity that is starting the dialog
	 * @param permissions Array of permissions which are requested (Extended permissions)
	 * @param listener A common request listener
	 */
	public void authorize( Activity activity, String[] permissions, CommonRequestListener listener ){
		// Null permissions become an empty array. An activity code of -1 makes the SDK use its
		// login dialog rather than single sign-on.
		mFacebook.authorize(activity, permissions == null ? new String[0] : permissions, -1, 
				new PostDialogWrapper(0, RESULT_TYPE.AUTHORIZE, listener));
	}
	
	/**
	 * Must be called in onActivityResult
	 */
	public void authorizeCallback( int requestCode, int resultCode, Intent data ){
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void expireSession(){
		// An expiry of 1 ms after the epoch is long past, so isSessionValid turns false while the
		// token is kept. 0 would not work, because the SDK reads 0 as never expiring.
		getRawConnector().setAccessExpires(1L);
	}
	/**
	 * Returns the low level facebook connector used by this object.
	 * @return The low level facebook connector used by this object.
	 */
	public Facebook getRawConnector(){
		return mFacebook;
	}
	
	public boolean isSessionValid(){
		// Returns false rather than throwing when no Facebook object has been set.
		return mFacebook != null ? mFacebook.isSessionValid() : false;
	}
	
	public boolean restoreSession(){
		// Returns false when no storage is set or no Facebook object exists; otherwise returns the
		// storage's own result.
		if(mSessionStorage != null && mFacebook != null){
			return mSessionStorage.restore(mFacebook);
		}else{
			return false;
		}
	}
	
	public boolean saveSession(){
		if(mSessionStorage != null && mFacebook != null){
			return mSessionStorage.save(mFacebook);
		}else{
			return false;
		}
	}
	
	/**
	 * Opens a send dialog for an app request.
	 * 
	 * @param context An Activity context which will be the parent.
	 * @param message A message to send.
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 * @throws IllegalArgumentException If the context is null or the message is null or empty.
	 */
	public int sendAppRequest( Context context, String message, CommonRequestListener listener ) throws IllegalArgumentException{
		if(context == null || message == null || message.length() == 0){
			throw new IllegalArgumentException("Context and message must not be null or empty!");
		}
		// The id is drawn only after validation, so rejected calls do not use up ids.
		int id = getNextRequestId();
		Bundle params = new Bundle();
		params.putString("message", message);
		mFacebook.dialog(context, "apprequests", params, 
				new PostDialogWrapper(id, RESULT_TYPE.APP_REQUEST_DIALOG, listener));
		return id;
	}
	
	public void setSessionStorage( FacebookSessionStorage storage ){
		mSessionStorage = storage;
	}
}
