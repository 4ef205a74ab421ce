/*
 * Resolves a channel post from one of three starting points: a post id, a comment id, or a post
 * already in hand. It caches the result for later reads. load tries the cached post first, then
 * the post id, then the comment id, and gives a 404 result if none is set. Every path ends by
 * handing an SLMAPIRequestResult to the caller's callback. A comment id costs two requests, one
 * for the comment and one for its parent. The cache is filled only by forPost or by a successful
 * post fetch.
 */
package com.jalladex.view.page.community.wall.comments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

public class ChannelPostLookup {
	
	@Nullable
	private final Integer    postId;
	@Nullable
	private final Integer    commentId;
	@Nullable
	private       ChannelPost post;
	
	/**
	 * Package-private wall id for the comments page; only forCommentId gives it a value.
	 */
	@Nullable
	final Integer contextId;
	
	/**
	 * Each factory sets exactly one of the three sources; the others stay null.
	 */
	private ChannelPostLookup(@Nullable Integer _postId, @Nullable Integer _commentId, @Nullable ChannelPost _post, @Nullable Integer _contextId) {
		postId = _postId;
		commentId = _commentId;
		post = _post;
		contextId = _contextId;
	}
	
	
	public static ChannelPostLookup forPostId(int _postId) {
		return new ChannelPostLookup(Integer.valueOf(_postId), null, null, null);
	}
	
	public static ChannelPostLookup forCommentId(int _commentId, @Nullable Integer _contextId) {
		return new ChannelPostLookup(null, Integer.valueOf(_commentId), null, _contextId);
	}
	
	public static ChannelPostLookup forPost(@NonNull ChannelPost _post) {
		return new ChannelPostLookup(null, null, _post, null);
	}
	
	
	private void loadPost(@NonNull final MainController _controller, int _postId, @NonNull final GetRequestCallBack<ChannelPost> _requestCallBack) {
		_controller.getApiManager().getChannelPost(_postId, new GetRequestCallBack<ChannelPost>() {
			
			@Override
			protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> _requestResult) {
				// Only a non-null resource replaces the cache, so a failed fetch keeps the old
				// value; the result is forwarded either way.
				if (_requestResult.resource != null) post = _requestResult.resource;
				_requestCallBack.requestCompleted(_requestResult);
			}
		});
	}
	
	private void respondWithPost(@NonNull GetRequestCallBack<ChannelPost> _requestCallBack) {
		// Wraps the cached post in a synthetic 200 result, so callers handle it exactly like a
		// network response.
		SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> result = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(post, new SLMAPIHTTPRequestResponse(200, null), null);
		_requestCallBack.requestCompleted(result);
	}
	
	// The comment is fetched as a post, then its parent post is loaded
	private void loadPostOfComment(@NonNull final MainController _controller, int _commentId, @NonNull final GetRequestCallBack<ChannelPost> _requestCallBack) {
		_controller.getApiManager().getChannelPost(_commentId, new GetRequestCallBack<ChannelPost>() {
			
			@Override
			protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> _requestResult) {
				if (_requestResult.resource == null) {
					// A failed comment fetch is forwarded unchanged, and no parent request is
					// made.
					_requestCallBack.requestCompleted(_requestResult);
				} else {
					loadPost(_controller, _requestResult.resource.parent_post_id, _requestCallBack);
				}
			}
		});
	}
	
	private void respondNotFound(@NonNull GetRequestCallBack<ChannelPost> _requestCallBack) {
		// Used when no source was given; the 404 code reaches closeSubPageWithHttpErrorCode on the
		// comments page.
		SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> result = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(null, new SLMAPIHTTPRequestResponse(404, null), null);
		_requestCallBack.requestCompleted(result);
	}
	
	
	@Nullable
	ChannelPost getPost() {
		return post;
	}
	
	void load(@NonNull MainController _controller, @NonNull GetRequestCallBack<ChannelPost> _requestCallBack) {
		// The order matters: a cached post wins over any id, so a second load after a successful
		// fetch makes no request.
		if (post != null) {
			respondWithPost(_requestCallBack);
		} else if (postId != null) {
			loadPost(_controller, postId.intValue(), _requestCallBack);
		} else if (commentId != null) {
			loadPostOfComment(_controller, commentId.intValue(), _requestCallBack);
		} else {
			respondNotFound(_requestCallBack);
		}
	}
}
