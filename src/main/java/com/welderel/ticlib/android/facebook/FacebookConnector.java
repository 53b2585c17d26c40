package com.welderel.ticlib.android.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.welderel.ticlib.android.facebook.model.Album;
import com.welderel.ticlib.android.facebook.model.Comment;
import com.welderel.ticlib.android.facebook.model.Friend;
import com.welderel.ticlib.android.facebook.model.Like;
import com.welderel.ticlib.android.facebook.model.Photo;
import com.welderel.ticlib.android.facebook.model.UserLike;
import com.welderel.ticlib.android.facebook.objects.Commentable;
import com.welderel.ticlib.android.facebook.objects.Deletable;
import com.welderel.ticlib.android.facebook.objects.Likable;
import com.welderel.ticlib.android.facebook.objects.Node;
import com.welderel.ticlib.android.facebook.objects.Picturable;
import com.welderel.ticlib.android.facebook.request.BasePageRequestListener;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.CommonRequestWrapper;
import com.welderel.ticlib.android.facebook.request.GetPageListener;
import com.welderel.ticlib.android.facebook.request.GetPictureListener;
import com.welderel.ticlib.android.facebook.request.PageResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

/**
 * Issues Graph API calls through AsyncFacebookRunner. Each method returns its request id at once;
 * the result reaches the listener later, tagged with that same id.
 */
public class FacebookConnector extends AbstractFacebookConnector {
	
	public static final String KEY_RESPONSE = "response";
	public static final String KEY_RESULT_TYPE = "result_type";
	
	protected final String LOG_TAG = FacebookConnector.class.getSimpleName();
	protected final AsyncFacebookRunner mFacebookRunner;
	
	public FacebookConnector( String appId ){
		mFacebook = new Facebook(appId);
		mFacebookRunner = new AsyncFacebookRunner(mFacebook);
	}

	public int comment(Commentable object, String text, CommonRequestListener listener) {
		int id = getNextRequestId();
		Bundle params = new Bundle();
		//TODO: Add text
		
		mFacebookRunner.request(object.getId() + "/comment", params, 
				HTTP_TYPE.POST.name(), new CommonRequestWrapper(id, RESULT_TYPE.COMMENT, listener), null);
		return id;
	}
	
	/**
	 * Deletes an item from this users wall or a friends wall (become the reference for later).
	 * 
	 * @param deletable A unique identifier to delete the item from the wall.
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int delete( Deletable deletable, CommonRequestListener listener ){
		int id = getNextRequestId();
		// An HTTP DELETE on the object's own Graph id removes the object.
		mFacebookRunner.request(deletable.getId(), new Bundle(), HTTP_TYPE.DELETE.name(), 
				new CommonRequestWrapper(id, RESULT_TYPE.DELETE, listener), null);
		return id;
	}
	
	/**
	 * Gets a list of a user's albums
	 * 
	 * @param user The user whose albums are listed
	 * @param offset Not sent with the request
	 * @param limit The limit passed to the response page
	 * @param listener A GetPageListener for albums
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getAlbums(final Node user, final int offset, final int limit, final GetPageListener<Album> listener){
		final int id = getNextRequestId();
		Bundle params = new Bundle();
		// Neither offset nor limit is sent, so the server decides the page size. The limit is only
		// handed to the parser.
		mFacebookRunner.request(user.getId() + "/albums", params, HTTP_TYPE.GET.name(), 
				new BasePageRequestListener<Album>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					Log.d(LOG_TAG, "ID: " + id + " RESPONSE: " + response);
					// The raw JSON is kept on the page next to the parsed albums.
					PageResponse<Album> pr = PDOUtil.createGetAlbumsResponse(response, limit);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					// A parse failure reaches the listener under the same id, with
					// ERROR_CODE_JSON_EXCEPTION.
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, new RequestIdentifier(id, RESULT_TYPE.ALBUMS));
		
		return id;
	}
	
	/**
	 * Gets the comments from an object with a limit and offset.
	 * 
	 * @param object An object which is the root item of the comments that will be retrieved.
	 * @param offset The first comment.
	 * @param limit The maximum number of comments.
	 * @param listener A GetPageListener for comments.
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getComments(final Commentable object, final int offset, final int limit, final GetPageListener<Comment> listener){
		int id = getNextRequestId();
		Bundle params = new Bundle();
		// Paging values go in as strings because the SDK builds the query from the Bundle's string
		// values.
		params.putString("offset", Integer.toString(offset));
		params.putString("limit", Integer.toString(limit));
		mFacebookRunner.request(object.getId()+"/comments", params, HTTP_TYPE.GET.name(),
				new BasePageRequestListener<Comment>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					Log.d(LOG_TAG, "ID: " + id + " RESPONSE: " + response);
					PageResponse<Comment> pr = PDOUtil.createGetCommentsResponse(response, limit);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, new RequestIdentifier(id, RESULT_TYPE.GET_COMMENTS));
		return id;
	}
	
	/**
	 * Gets a List object containing all a users friends.
	 * 
	 * @param listener A GetPageListener for friends.
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getFriends( final GetPageListener<Friend> listener ){
		// A limit of Integer.MAX_VALUE asks for every friend in one page, and only the name field
		// is requested.
		return getFriends(0, Integer.MAX_VALUE, listener, "name");
	}
	
	/**
	 * Gets a list of friends
	 * 
	 * @param offset The first friend
	 * @param limit The maximum number of friends
	 * @param listener A GetPageListener for friends
	 * @param fields The fields you want returned.
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getFriends(final int offset, final int limit, final GetPageListener<Friend> listener, String... fields){
		int id = getNextRequestId();
		Bundle params = new Bundle();
		// Fields are joined into one parameter, e.g. {"id", "name"} gives fields=id,name. The
		// parameter is left out when no fields are given.
		putFieldsToBundle(params, fields);
		params.putString("offset", String.valueOf(offset));
		params.putString("limit", String.valueOf(limit));
		mFacebookRunner.request("me/friends", params, HTTP_TYPE.GET.name(), 
				new BasePageRequestListener<Friend>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					PageResponse<Friend> pr = PDOUtil.createGetFriendsResponse(response, limit);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, new RequestIdentifier(id, RESULT_TYPE.FRIENDS));
		
		return id;
	}

	/**
	 * Gets the likes from an object with a limit and offset.
	 * 
	 * @param likable An object which there are likes to.
	 * @param offset The first like.
	 * @param limit The maximum number of likes.
	 * @param listener A GetPageListener for likes.
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getLikes(Likable likable, final int offset, final int limit, final GetPageListener<Like> listener) {
		int id = getNextRequestId();
		Bundle params = new Bundle();
		params.putString("offset", Integer.toString(offset));
		params.putString("limit", Integer.toString(limit));
		mFacebookRunner.request(likable.getId() + "/likes", params, HTTP_TYPE.GET.name(), 
				new BasePageRequestListener<Like>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					Log.d(LOG_TAG, "ID: " + id + " RESPONSE: " + response);
					PageResponse<Like> pr = PDOUtil.createGetLikesResponse(response, limit);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, new RequestIdentifier(id, RESULT_TYPE.GET_LIKES));
		return id;
	}

	/**
	 * Retrieves all general Photos from this node.
	 * 
	 * @param node An entity that is a node and there for it has a list of general photos.
	 * @param offset Not sent with the request.
	 * @param limit Not sent with the request.
	 * @param listener A {@link GetPageListener} for photos.
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getPhotos(Node node, int offset, int limit, final GetPageListener<Photo> listener) {
		int id = getNextRequestId();
		mFacebookRunner.request(node.getId()+"/photos", new Bundle(), HTTP_TYPE.GET.name(), 
				new BasePageRequestListener<Photo>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					PageResponse<Photo> pr = PDOUtil.createGetPhotosResponse(response);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, null);
		return id;
	}
	
	public int getPicture( final Picturable picturable, final String size, final GetPictureListener listener ){
		final int id = getNextRequestId();
		
		// AsyncTask runs the download on a worker thread and calls onPostExecute on the UI thread.
		// Because of that, getPicture has to be called from the UI thread.
		new AsyncTask<Void, Void, Bitmap>(){
			private Throwable throwable = null;
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					URL url = getPictureUrl(picturable, size);
				    URLConnection connection = url.openConnection();
				    ((HttpURLConnection)connection).setInstanceFollowRedirects(true);
				    try {
				    	InputStream in = connection.getInputStream();
				    	try {
				    		return BitmapFactory.decodeStream(in);
				    	} finally {
				    		in.close();
				    	}
				    } finally {
				    	((HttpURLConnection)connection).disconnect();
				    }
				} catch (MalformedURLException e) {
					throwable = e;
				} catch (IOException e) {
					throwable = e;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				// A null bitmap with no exception means the stream could not be decoded. In that
				// case the listener gets a null throwable.
				if(result == null || throwable != null){
					listener.onPictureError(id, ERROR_CODE_GET_PICTURE, throwable);
				}else{
					listener.onPictureReceived(id, result);
				}
				return;
			}
		}.execute();
		
		return id;
	}
	
	public URL getPictureUrl( Picturable picturable, String size ) {
		URL url = null;
		try {
			// size is inserted as given. For example, size "large" gives
			// .../<id>/picture?access_token=<token>&type=large&method=GET.
			String strUrl = BASE_GRAPH_URL + picturable.getId()+"/picture?access_token=" + mFacebook.getAccessToken()
					+ "&type=" + size + "&method=GET";
			url = new URL(strUrl);
		} catch (MalformedURLException ex) {

		}
		return url;
	}
	
	/**
	 * Gets a list of user likes
	 * 
	 * @param offset The first like
	 * @param limit The maximum number of likes
	 * @param listener A GetPageListener for user likes
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int getUserLikes(final int offset, final int limit, final GetPageListener<UserLike> listener){
		int id = getNextRequestId();
		Bundle params = new Bundle();
		params.putString("offset", String.valueOf(offset));
		params.putString("limit", String.valueOf(limit));
		mFacebookRunner.request("me/likes", params, HTTP_TYPE.GET.name(), 
				new BasePageRequestListener<UserLike>(id, listener){
			public void onComplete(String response, Object state) {
				try {
					PageResponse<UserLike> pr = PDOUtil.createGetUserLikesResponse(response, limit);
					pr.setJsonString(response);
					listener.onSuccess(pr);
				} catch (JSONException e) {
					listener.onError(id, ERROR_CODE_JSON_EXCEPTION, e);
				}
			}
		}, new RequestIdentifier(id, RESULT_TYPE.FRIENDS));
		
		return id;
	}
	
	/**
	 * Likes an object thru a unique id on facebook.
	 * 
	 * @param likable The object to like
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int like(Likable likable, CommonRequestListener listener) {
		int id = getNextRequestId();
		// A POST to <id>/like adds the like; unlike sends a DELETE to the same path.
		mFacebookRunner.request(likable.getId() + "/like", new Bundle(), HTTP_TYPE.POST.name(), 
				new CommonRequestWrapper(id, RESULT_TYPE.LIKE, listener), null);
		return id;
	}

	/**
	 * Posts a comment on this users wall.
	 * 
	 * @param post A Comment containing at least some type of text.
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int postOnWall(Comment post, CommonRequestListener listener) {
		int id = getNextRequestId();
		Bundle params = PDOUtil.getPostBundle(post);
		// Posts straight through the Graph API with no user dialog.
		mFacebookRunner.request("me/feed", params, HTTP_TYPE.POST.name(), 
				new CommonRequestWrapper(id, RESULT_TYPE.POST_WALL, listener), null);
		return id;
	}
	
	/**
	 * Appends all fields to an existing bundle.
	 * 
	 * @param params A filled bundle.
	 * @param fields Fields that will be added to the params bundle.
	 */
	private void putFieldsToBundle(Bundle params, String[] fields){
		if(fields != null && fields.length > 0){
			// The capacity of fields.length characters is only a starting hint; the buffer grows
			// as needed.
			StringBuffer fieldBuffer = new StringBuffer(fields.length);
			for (int i = 0; i < fields.length; i++) {
				if(i > 0){
					fieldBuffer.append(',');
				}
				fieldBuffer.append(fields[i]);
			}
			params.putString("fields", fieldBuffer.toString());
		}
	}
	
	/**
	 * Sends a friend a request.
	 * 
	 * @param friend A friend object. Cannot be null.
	 * @param message A message to send. Cannot be null and cannot be empty.
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 * @throws IllegalArgumentException If the friend is null or the message is null or empty.
	 */
	public int sendAppRequest( Friend friend, String message, CommonRequestListener listener ) throws IllegalArgumentException{
		if(friend == null || message == null || message.length() == 0){
			throw new IllegalArgumentException("Friend and message must not be null or empty!");
		}
		int id = getNextRequestId();
		Bundle params = new Bundle();
		params.putString("message", message);
		// The friend's id is sent as the recipient.
		params.putString("to", friend.id);
		mFacebookRunner.request("apprequests", params, HTTP_TYPE.POST.name(), 
				new CommonRequestWrapper(id, RESULT_TYPE.APP_REQUEST, listener), null);
		return id;
	}
	
	/**
	 * Deletes a users like of an object.
	 * 
	 * @param likable The object to unlike
	 * @param listener A common request listener
	 * @return The generated request id, to identify the request at the response listener.
	 */
	public int unlike(Likable likable, CommonRequestListener listener ){
		int id = getNextRequestId();
		mFacebookRunner.request(likable.getId() + "/like", new Bundle(), HTTP_TYPE.DELETE.name(), 
				new CommonRequestWrapper(id, RESULT_TYPE.UNLIKE, listener), null);
		return id;
	}

	
}
