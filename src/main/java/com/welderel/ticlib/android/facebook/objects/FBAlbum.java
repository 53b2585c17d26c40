/*
 * Wraps an Album model together with a FacebookConnector and exposes album actions: commenting,
 * deleting, liking and unliking, paging photos, comments and likes, and fetching its picture. Each
 * action except getAlbum and getId hands this wrapper, whose getId yields the album's id, to the
 * connector and returns the connector's int result. Both references are fixed at construction and
 * checked for null there.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.FacebookConnector;
import com.welderel.ticlib.android.facebook.model.Album;
import com.welderel.ticlib.android.facebook.model.Comment;
import com.welderel.ticlib.android.facebook.model.Like;
import com.welderel.ticlib.android.facebook.model.Photo;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.GetPageListener;
import com.welderel.ticlib.android.facebook.request.GetPictureListener;

import java.net.URL;

public class FBAlbum implements Commentable, Likable, Deletable,
		Picturable {

	private final Album mAlbum;

	private final FacebookConnector mFacebookConnector;

	public FBAlbum(FacebookConnector connector, Album album)
			throws IllegalArgumentException {
		// Rejecting nulls here is what lets every method below dereference both fields without
		// further checks.
		if (connector == null || album == null) {
			throw new IllegalArgumentException(
					"Connector and album must not be null!");
		}

		mAlbum = album;
		mFacebookConnector = connector;
	}

	@Override
	public int comment(String message, CommonRequestListener listener)
			throws IllegalArgumentException {
		return mFacebookConnector.comment(this, message, listener);
	}

	@Override
	public int delete(CommonRequestListener listener) {
		return mFacebookConnector.delete(this, listener);
	}

	public Album getAlbum() {
		return mAlbum;
	}

	@Override
	public int getComments(int offset, int limit,
			GetPageListener<Comment> listener) {
		return mFacebookConnector.getComments(this, offset, limit, listener);
	}

	@Override
	public String getId() {
		// The id comes from the wrapped model, so it is null if the Album's id field was never
		// set.
		return mAlbum.id;
	}

	@Override
	public int getLikes(int offset, int limit, GetPageListener<Like> listener) {
		return mFacebookConnector.getLikes(this, offset, limit, listener);
	}

	public int getPhotos(int offset, int limit,
			GetPageListener<Photo> listener) {
		return mFacebookConnector.getPhotos(this, offset, limit, listener);
	}

	@Override
	public int getPicture(GetPictureListener listener, String size) {
		// The argument order differs from the connector's, where size comes before the listener.
		return mFacebookConnector.getPicture(this, size, listener);
	}

	@Override
	public URL getPictureUrl(String size) {
		return mFacebookConnector.getPictureUrl(this, size);
	}

	@Override
	public int like(CommonRequestListener listener) {
		return mFacebookConnector.like(this, listener);
	}

	@Override
	public int unlike(CommonRequestListener listener) {
		return mFacebookConnector.unlike(this, listener);
	}

}
