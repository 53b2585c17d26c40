package com.welderel.ticlib.android.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.welderel.ticlib.android.facebook.model.Album;
import com.welderel.ticlib.android.facebook.model.BaseUser;
import com.welderel.ticlib.android.facebook.model.Comment;
import com.welderel.ticlib.android.facebook.model.Friend;
import com.welderel.ticlib.android.facebook.model.Like;
import com.welderel.ticlib.android.facebook.model.Photo;
import com.welderel.ticlib.android.facebook.model.UserLike;
import com.welderel.ticlib.android.facebook.request.PageResponse;
import com.welderel.ticlib.android.utils.BundleUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing Facebook responses.
 */
public final class PDOUtil {
    /**
     * Returned by getOAuthErrorCode whenever no OAuth error code could be read, including for
     * input that is not JSON or has no "error" object.
     */
    public static final int ERROR_CODE_OAUTH_NONE = 0;
    /**
     * An OAuth error whose "code" equals this value; other OAuth codes are returned unchanged.
     */
    public static final int ERROR_CODE_OAUTH_INVALID_TOKEN = 190;

    /** Disallow instantiation. */
    private PDOUtil() { }

    /**
     * Creates an Album object from the given JSONObject.
     *
     * @param jsonAlbum JSONObject representing an album object.
     * @return Album
     * @throws JSONException If there is an error parsing the data.
     */
    private static Album createAlbum(JSONObject jsonAlbum) throws JSONException {
        Album album = new Album();
        // "id" is required and a missing one throws JSONException. Every other field is optional
        // and keeps its default when absent.
        album.id = jsonAlbum.getString("id");

        if (jsonAlbum.has("name")) {
            album.name = jsonAlbum.getString("name");
        }
        if (jsonAlbum.has("count")) {
            album.count = jsonAlbum.getInt("count");
        }
        if (jsonAlbum.has("link")) {
            // A malformed link is logged and left unset, so the album is still returned.
            try {
                album.link = new URL(jsonAlbum.getString("link"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (jsonAlbum.has("cover_photo")) {
            album.cover_photo = jsonAlbum.getString("cover_photo");
        }
        if (jsonAlbum.has("description")) {
            album.description = jsonAlbum.getString("description");
        }
        if (jsonAlbum.has("location")) {
            album.location = jsonAlbum.getString("location");
        }
        if (jsonAlbum.has("privacy")) {
            album.privacy = jsonAlbum.getString("privacy");
        }
        // Either date may be null. getDate returns null when the field is absent or its value
        // cannot be used.
        album.created_time = getDate(jsonAlbum, "created_time");
        album.updated_time = getDate(jsonAlbum, "updated_time");
        if (jsonAlbum.has("type")) {
            String typeStr = jsonAlbum.getString("type");
            try {
                // Locale.US keeps the upper-casing independent of the device locale so names still
                // match the enum constants. A present but unmatched value becomes UNKNOWN, while
                // an absent "type" leaves the field untouched.
                album.type = Album.TYPE.valueOf(typeStr.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                album.type = Album.TYPE.UNKNOWN;
            }
        }
        if (jsonAlbum.has("from")) {
            album.from = createBaseUser(jsonAlbum.getJSONObject("from"));
        }
        if (jsonAlbum.has("can_upload")) {
            album.can_upload = jsonAlbum.getBoolean("can_upload");
        }
        if (jsonAlbum.has("comments")) {
            // A "comments" object must carry a "data" array, or the whole album fails with
            // JSONException.
            album.comments = createCommentList(jsonAlbum.getJSONObject("comments").getJSONArray("data"));
        }
        if (jsonAlbum.has("likes")) {
            album.likes = createLikeList(jsonAlbum.getJSONObject("likes").getJSONArray("data"));
        }
        return album;
    }

    /**
     * Creates a list of Album objects from the given JSONArray.
     *
     * @param jsonAlbumArray JSONArray containing album data.
     * @return List<Album>
     * @throws JSONException If there is an error parsing the data.
     */
    public static List<Album> createAlbumList(JSONArray jsonAlbumArray) throws JSONException {
        // Unlike the other list builders, this one has no null check, so the array must be
        // non-null. One element that fails to parse discards the whole list.
        List<Album> albums = new ArrayList<Album>();
        for (int i = 0; i < jsonAlbumArray.length(); i++) {
            JSONObject jsonAlbum = jsonAlbumArray.getJSONObject(i);
            albums.add(createAlbum(jsonAlbum));
        }
        return albums;
    }

    /**
     * Creates a BaseUser object from the given JSONObject.
     *
     * @param jsonSimpleUser JSONObject representing a simple user object.
     * @return BaseUser
     * @throws JSONException If there is an error parsing the data.
     */
    private static BaseUser createBaseUser(JSONObject jsonSimpleUser) throws JSONException {
        // Both fields are optional here, so a "from" object with neither yields an empty user
        // instead of an error.
        BaseUser bu = new BaseUser();
        if (jsonSimpleUser.has("name")) {
            bu.name = jsonSimpleUser.getString("name");
        }
        if (jsonSimpleUser.has("id")) {
            bu.id = jsonSimpleUser.getString("id");
        }
        return bu;
    }

    /**
     * Creates a Comment object from the given JSONObject.
     *
     * @param jsonComment JSONObject representing a comment object.
     * @return Comment
     * @throws JSONException If there is an error parsing the data.
     */
    public static Comment createComment(JSONObject jsonComment) throws JSONException {
        Comment comment = new Comment();
        // "id" and "message" are both required.
        comment.id = jsonComment.getString("id");
        comment.message = jsonComment.getString("message");
        if (jsonComment.has("from")) {
            comment.from = createBaseUser(jsonComment.getJSONObject("from"));
        }
        if (jsonComment.has("can_remove")) {
            comment.can_remove = jsonComment.getBoolean("can_remove");
        }
        if (jsonComment.has("likes")) {
            // Here "likes" is read as an integer count, whereas albums and photos read "likes" as
            // an object holding a "data" array of Like entries.
            comment.likes_count = jsonComment.getInt("likes");
        }
        if (jsonComment.has("created_time")) {
            comment.created_time = getDate(jsonComment, "created_time");
        }
        return comment;
    }

    /**
     * Creates a list of Comment objects from the given JSONArray.
     *
     * @param jsonCommentArray JSONArray containing comment data.
     * @return List<Comment>
     * @throws JSONException
     */
    public static List<Comment> createCommentList(JSONArray jsonCommentArray) throws JSONException {
        List<Comment> comments = new ArrayList<Comment>();
        // A null or empty array yields an empty list, never null. Any element that fails to parse
        // throws and the partial list is lost.
        if (jsonCommentArray != null && jsonCommentArray.length() > 0) {
            for (int i = 0; i < jsonCommentArray.length(); i++) {
                JSONObject jsonComment = jsonCommentArray.getJSONObject(i);
                Comment comment = createComment(jsonComment);
                if (comment != null) {
                    comments.add(comment);
                }
            }
        }
        return comments;
    }

    /**
     * Creates a Friend object from the given JSONObject.
     *
     * @param jsonComment JSONObject representing a friend object.
     * @return Friend
     * @throws JSONException
     */
    private static Friend createFriend(JSONObject jsonFriend) throws JSONException {
        Friend friend = new Friend();
        // "id" and "name" are both required. A friend with no usable picture URL is still added.
        friend.id = jsonFriend.getString("id");
        friend.name = jsonFriend.getString("name");
        if (jsonFriend.has("picture")) {
            try {
                friend.picture = new URL(jsonFriend.getString("picture"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return friend;
    }

    /**
     * Creates a list of Friend objects from the given JSONArray.
     *
     * @param jsonFriendArray JSONArray containing friend data.
     * @return List<Friend>
     * @throws JSONException
     */
    public static List<Friend> createFriendList(JSONArray jsonFriendArray) throws JSONException {
        List<Friend> friends = new ArrayList<Friend>();
        // A null or empty array yields an empty list. The first element missing "id" or "name"
        // aborts the whole list.
        if (jsonFriendArray != null && jsonFriendArray.length() > 0) {
            for (int i = 0; i < jsonFriendArray.length(); i++) {
                JSONObject jsonFriend = jsonFriendArray.getJSONObject(i);
                Friend friend = createFriend(jsonFriend);
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting albums.
     *
     * @param response String returned from Facebook.
     * @param limit The maximum number of elements that can be returned from Facebook in one request.
     * @return PageResponse<Album>
     * @throws JSONException
     */
    public static PageResponse<Album> createGetAlbumsResponse(String response, int limit) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the albums object
        List<Album> albums = createAlbumList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        // "paging" is required; without it JSONException is thrown even though "data" parsed. -1
        // for either offset means there is no link in that direction.
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        PageResponse<Album> pageResponse = new PageResponse<Album>(albums, prevOffset, nextOffset, limit);
        return pageResponse;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting comments.
     *
     * @param response String returned from Facebook.
     * @param limit The maximum number of elements that can be returned from Facebook in one request.
     * @return PageResponse<Comment>
     * @throws JSONException
     */
    public static PageResponse<Comment> createGetCommentsResponse(String response, int limit) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the comments object
        List<Comment> comments = createCommentList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        PageResponse<Comment> pageResponse = new PageResponse<Comment>(comments, prevOffset, nextOffset, limit);
        return pageResponse;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting friends.
     *
     * @param response String returned from Facebook.
     * @param limit The maximum number of elements that can be returned from Facebook in one request.
     * @return PageResponse<Friend>
     * @throws JSONException
     */
    public static PageResponse<Friend> createGetFriendsResponse(String response, int limit) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the friends object
        List<Friend> friends = createFriendList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        PageResponse<Friend> pageResponse = new PageResponse<Friend>(friends, prevOffset, nextOffset, limit);
        return pageResponse;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting likes.
     *
     * @param response String returned from Facebook.
     * @param limit The maximum number of elements that can be returned from Facebook in one request.
     * @return PageResponse<Like>
     * @throws JSONException
     */
    public static PageResponse<Like> createGetLikesResponse(String response, int limit) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the likes object
        List<Like> likes = createLikeList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        PageResponse<Like> pageResponse = new PageResponse<Like>(likes, prevOffset, nextOffset, limit);
        return pageResponse;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting photos.
     *
     * @param response String returned from Facebook.
     * @return PageResponse<Photo>
     * @throws JSONException
     */
    public static PageResponse<Photo> createGetPhotosResponse(String response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the photos object
        List<Photo> photos = createPhotoList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        // Unlike the other page builders, this one takes no limit parameter and always passes 10
        // as the page size.
        PageResponse<Photo> pageResponse = new PageResponse<Photo>(photos, prevOffset, nextOffset, 10);
        return pageResponse;
    }

    /**
     * Creates a PageResponse object from the given Facebook API response for getting a user's likes.
     *
     * @param response String returned from Facebook.
     * @param limit The maximum number of elements that can be returned from Facebook in one request.
     * @return PageResponse<UserLike>
     * @throws JSONException
     */
    public static PageResponse<UserLike> createGetUserLikesResponse(String response, int limit) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);

        // add the data to the likes object
        List<UserLike> userlikes = createUserLikeList(jsonResponse.getJSONArray("data"));

        // parse the paging object for information
        JSONObject paging = jsonResponse.getJSONObject("paging");
        int nextOffset = getPagingOffset(paging, "next");
        int prevOffset = getPagingOffset(paging, "previous");
        PageResponse<UserLike> pageResponse = new PageResponse<UserLike>(userlikes, prevOffset, nextOffset, limit);
        return pageResponse;
    }

    /**
     * Creates a Like object from the given JSONObject.
     *
     * @param jsonLike JSONObject representing a like object.
     * @return Like
     * @throws JSONException
     */
    public static Like createLike(JSONObject jsonLike) throws JSONException {
        Like like = null;
        // A null object yields null, which createLikeList skips. A non-null object must have both
        // "id" and "name".
        if (jsonLike != null) {
            like = new Like();
            like.id = jsonLike.getString("id");
            like.name = jsonLike.getString("name");
        }
        return like;
    }

    /**
     * Creates a list of Like objects from the given JSONArray.
     *
     * @param jsonLikeArray JSONArray containing like data.
     * @return List<Like>
     * @throws JSONException
     */
    public static List<Like> createLikeList(JSONArray jsonLikeArray) throws JSONException {
        List<Like> likes = new ArrayList<Like>();
        if (jsonLikeArray != null && jsonLikeArray.length() > 0) {
            for (int i = 0; i < jsonLikeArray.length(); i++) {
                JSONObject jsonLike = jsonLikeArray.getJSONObject(i);
                Like like = createLike(jsonLike);
                if (like != null) {
                    likes.add(like);
                }
            }
        }
        return likes;
    }

    /**
     * Creates a Photo object from the given JSONObject.
     *
     * @param jsonPhoto JSONObject representing a photo object.
     * @return Photo
     * @throws JSONException
     */
    public static Photo createPhoto(JSONObject jsonPhoto) throws JSONException {
        Photo photo = new Photo();
        photo.id = jsonPhoto.getString("id");
        // Unlike albums and comments, "from" is mandatory for a photo, so a photo without it
        // throws JSONException.
        photo.from = createBaseUser(jsonPhoto.getJSONObject("from"));
        if (jsonPhoto.has("width")) {
            photo.width = jsonPhoto.getInt("width");
        }
        if (jsonPhoto.has("height")) {
            photo.height = jsonPhoto.getInt("height");
        }
        if (jsonPhoto.has("position")) {
            photo.position = jsonPhoto.getInt("position");
        }
        if (jsonPhoto.has("picture")) {
            try {
                photo.picture = new URL(jsonPhoto.getString("picture"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (jsonPhoto.has("source")) {
            try {
                photo.source = new URL(jsonPhoto.getString("source"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (jsonPhoto.has("link")) {
            try {
                photo.link = new URL(jsonPhoto.getString("link"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // Either date may be null, as in createAlbum.
        photo.created_time = getDate(jsonPhoto, "created_time");
        photo.updated_time = getDate(jsonPhoto, "updated_time");
        if (jsonPhoto.has("images")) {
            // Runs only when "images" exists. Its value must then be an array, or JSONException
            // propagates.
            getImages(jsonPhoto, photo);
        }

        if (jsonPhoto.has("comments")) {
            photo.comments = createCommentList(jsonPhoto.getJSONObject("comments").getJSONArray("data"));
        }
        if (jsonPhoto.has("likes")) {
            photo.likes = createLikeList(jsonPhoto.getJSONObject("likes").getJSONArray("data"));
        }
        return photo;
    }

    /**
     * Creates a list of Photo objects from the given JSONArray.
     *
     * @param jsonData JSONArray containing photo data.
     * @return List<Photo>
     * @throws JSONException
     */
    public static List<Photo> createPhotoList(JSONArray jsonData) throws JSONException {
        List<Photo> photos = new ArrayList<Photo>();
        // A null or empty array yields an empty list, and one bad photo fails the whole list.
        if (jsonData != null && jsonData.length() > 0) {
            for (int i = 0; i < jsonData.length(); i++) {
                photos.add(createPhoto(jsonData.getJSONObject(i)));
            }
        }
        return photos;
    }

    /**
     * Creates a list of UserLike objects from a JSONArray.
     *
     * @param jsonUserLikesArray JSONArray from Facebook API.
     * @return List<UserLike>
     * @throws JSONException
     */
    private static List<UserLike> createUserLikeList(JSONArray jsonUserLikesArray) throws JSONException {
        List<UserLike> userLikes = new ArrayList<UserLike>();
        // "id", "name" and "category" are all required on every entry. A single entry missing one
        // aborts the whole list, while a missing "created_time" only leaves that date null.
        if (jsonUserLikesArray != null && jsonUserLikesArray.length() > 0) {
            for (int i = 0; i < jsonUserLikesArray.length(); i++) {
                JSONObject jsonUserLike = jsonUserLikesArray.getJSONObject(i);
                UserLike ul =  new UserLike();
                ul.id = jsonUserLike.getString("id");
                ul.name = jsonUserLike.getString("name");
                ul.category =  jsonUserLike.getString("category");
                ul.created_time =  getDate(jsonUserLike, "created_time");
                userLikes.add(ul);
            }
        }
        return userLikes;
    }

    /**
     * Gets the date value from a provided field.
     *
     * @param object Object to extract the value from.
     * @param field Field containing the date value.
     * @return Date parsed from the value of the <code>field</code>, or null if it is missing or invalid.
     */
    private static Date getDate(JSONObject object, String field) {
        // Both a JSONException and the ParseException that SimpleDateFormat throws for a value it
        // rejects are logged and mapped to null, so callers never see an exception from here.
        if (object.has(field)) {
            try {
                String dateStr = object.getString(field);
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US).parse(dateStr.replace('T', ' '));
                return date;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gets the object id from a response from posting.
     *
     * @param jsonString Response from posting to Facebook.
     * @return Id of the posted object
     */
    public static String getIdFromPostResponse(String jsonString) {
        String id = null;
        // Null is returned for null or empty input, for text that is not JSON, and for an object
        // without "id".
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                id = obj.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Gets the images from a JSONObject and sets the images array of the photo.
     *
     * @param jsonPhoto Object containing photo data.
     * @param photo Photo to store the images data in.
     * @throws JSONException
     */
    private static void getImages(JSONObject jsonPhoto, Photo photo) throws JSONException {
        JSONArray images = jsonPhoto.getJSONArray("images");
        int length = images.length();
        // An empty "images" array leaves photo.images as it was, not as a zero-length array.
        if (length > 0) {
            photo.images = new Photo.Image[length];
            for (int i = 0; i < length; i++) {
                JSONObject jsonImage = images.getJSONObject(i);
                if (jsonImage != null) {
                    Photo.Image image = new Photo.Image();
                    if (jsonImage.has("width")) {
                        image.width = jsonImage.getInt("width");
                    }
                    if (jsonImage.has("height")) {
                        image.height = jsonImage.getInt("height");
                    }
                    if (jsonImage.has("source")) {
                        try {
                            image.source = new URL(jsonImage.getString("source"));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    // Images keep the order and indexes of the JSON array.
                    photo.images[i] = image;
                }
            }
        }
    }

    /**
     * Gets the error code from a response with an error.
     *
     * @param jsonString Error response
     * @return int Error code from the response.
     */
    public static int getOAuthErrorCode(String jsonString) {
        int errorCode = ERROR_CODE_OAUTH_NONE;
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject error = obj.getJSONObject("error");
            // Only errors whose "type" is exactly "OAuthException" report a code. Any other error
            // type, a missing field or malformed JSON leaves ERROR_CODE_OAUTH_NONE.
            if (error.getString("type").equals("OAuthException")) {
                errorCode = error.getInt("code");
            }
        } catch (JSONException e) {
            // no error from retrieving
        }
        return errorCode;
    }

    /**
     * Gets the offset retrieved from the Facebook response for determining if there is additional data to be retrieved.
     *
     * @param paging Data result from a paging portion of a Facebook response.
     * @param field Name of the paging link to read, e.g. "next" or "previous".
     * @return Offset from the link, or -1 if there is none.
     * @throws JSONException
     */
    private static int getPagingOffset(JSONObject paging, String field) throws JSONException {
        int offset = -1;
        // -1 covers three cases: a missing link, a link without an "offset" query parameter, and a
        // non-numeric offset. For example, a link whose query is "limit=25&offset=50" yields 50.
        if (paging.has(field)) {
            String nextUrlStr = paging.getString(field);
            Uri nextUrl = Uri.parse(nextUrlStr);
            // make sure we got something to parse
            String offsetString = nextUrl.getQueryParameter("offset");
            if (offsetString != null) {
                try {
                    // A non-numeric offset is swallowed and the -1 above is kept.
                    offset = Integer.parseInt(offsetString);
                } catch (NumberFormatException e) {
                }
            }
        }
        return offset;
    }

    /**
     * Get bundle data for posting this to Facebook.
     * @param post Comment to be posted.
     * @return Bundle to be used when posting.
     */
    public static Bundle getPostBundle(Comment post) {
        return BundleUtils.getBundle(post, false);
    }

    /**
     * Checks to see if the JSONString returned from Facebook contains an error.
     *
     * @param jsonString Facebook response data
     * @return <code>true</code> if the response is an error, <code>false</code> otherwise
     */
    public static boolean isError(String jsonString) {
        boolean isError = false;
        // Null, empty or non-JSON input counts as no error. Any object with an "error" key counts
        // as one, whatever its value.
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                isError = obj.has("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isError;
    }
}
