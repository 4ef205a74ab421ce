/*
 * Backs a search overlay that queries the API with the typed text and hands the resulting Search
 * list, or null, to the overlay's callback. Each result is presented through the label, title,
 * subtitle, image and id hooks, which cast the generic item to Search and branch on its obj_type
 * string and, for stores and points of interest, its category. filterItem drops null items and the
 * signed-in user's own profile. Selecting a result dispatches on obj_type in openResult. Some
 * types open a page straight from the search id, and others first fetch the full resource, opening
 * a page only if it loads and showing an API error otherwise.
 */
package com.jalladex.view.page.campusguide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.article.ArticleDetailPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.comments.CampusWallCommentsSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostLookup;
import com.jalladex.view.page.community.wall.comments.SocialGroupCommentsSubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.directory.CampusServicePage;
import com.jalladex.view.page.events.EventDetailPage;
import com.jalladex.view.page.job.JobDetailsPage;
import com.jalladex.view.page.locations.LocationsHomePage;
import com.jalladex.view.page.locations.MapFilterBuilder;
import com.jalladex.view.page.resource.SearchOverlayPage;
import com.readyeducation.vistacollege.R;

public class GlobalSearchPage extends SearchOverlayPage {
	
	protected GlobalSearchPage(MainViewController mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.GLOBAL_SEARCH;
	}
	
	@Nullable
	@Override
	protected String getNoResultsText() {
		return controller.getActivity().getString(R.string.no_search_results);
	}
	
	@Override
	@NonNull
	protected String getHint() {
		return controller.getActivity().getString(R.string.search);
	}
	
	@Override
	protected void loadItems(String textFilter, final ResultCallback callback) {
		// requestResult casts whatever the request produced to ResourcesListResource; a null
		// result is passed on as null, otherwise the list's resourcesList goes to the callback
		// unchanged.
		GetRequestCallBack receiver = new GetRequestCallBack() {
			protected void onResourcesLoaded(ResourcesListResource<Search> resourceList) {
				if (resourceList == null) {
					callback.result(null);
				}
				else {
					callback.result(resourceList.resourcesList);
				}
			}
			
			@Override
			protected void requestResult(Object result) {
				onResourcesLoaded((ResourcesListResource)result);
			}
		};
		
		controller.getApiManager().getSearch(textFilter, receiver);
		
	}
	
	protected String getTypeLabel(@NonNull Search search) {
		// The initial value is only a placeholder: every recognised obj_type overwrites it, and an
		// unrecognised one returns an empty string instead. Calling equals on obj_type means it
		// must not be null here.
		int textId = R.string.search_result_type_wall_post_comment;
		
		if (search.obj_type.equals("campus_service")) {
			textId = R.string.search_result_type_campus_service;
		}
		else if (search.obj_type.equals("event")) {
			textId = R.string.search_result_type_event;
		}
		else if (search.obj_type.equals("job_listing")) {
			textId = R.string.search_result_type_job_opportunity;
		}
		else if (search.obj_type.equals("campus_link")) {
			textId = R.string.search_result_type_link;
		}
		else if (search.obj_type.equals("store")) {
			// Stores split on category: -1 gives the campus club label, 16 the athletics club
			// label, and any other value, for example 5, the plain store label.
			if (search.category == -1) {
				textId = R.string.search_result_type_campus_club;
			}
			else if (search.category == 16) {
				textId = R.string.search_result_type_athletics_club;
			}
			else {
				textId = R.string.search_result_type_store;
			}
		}
		else if (search.obj_type.equals("campus_poi")) {
			// For points of interest, category 3 gives the bus route label and any other category
			// gives the location label.
			if (search.category == 3) {
				textId = R.string.search_result_type_bus_route;
			}
			else {
				textId = R.string.search_result_type_location;
			}
		}
		else if (search.obj_type.equals("user")) {
			textId = R.string.search_result_type_profile;
		}
		else if (search.obj_type.equals("campus_thread")) {
			// Thread-like types (campus thread, group thread, channel top-level post) share the
			// wall post label, and their reply types share the wall post comment label.
			textId = R.string.search_result_type_wall_post;
		}
		else if (search.obj_type.equals("campus_comment")) {
			textId = R.string.search_result_type_wall_post_comment;
		}
		else if (search.obj_type.equals("group_thread")) {
			textId = R.string.search_result_type_wall_post;
		}
		else if (search.obj_type.equals("group_comment")) {
			textId = R.string.search_result_type_wall_post_comment;
		}
		else if (search.obj_type.equals("channel_top_level_post")) {
			textId = R.string.search_result_type_wall_post;
		}
		else if (search.obj_type.equals("channel_sub_level_post")) {
			textId = R.string.search_result_type_wall_post_comment;
		}
		else if (search.obj_type.equals("resource")) {
			textId = R.string.search_result_type_resource;
		}
		else {
			return "";
		}
		
		return controller.getActivity().getString(textId);
	}
	
	/**
	 * The overlay hooks receive items as Object and cast each one to Search, which relies on
	 * loadItems supplying the resourcesList of a ResourcesListResource<Search>.
	 */
	@Override
	protected String getLabel(@NonNull Object item) {
		return getTypeLabel((Search)item);
	}
	
	protected String getSearchName(@NonNull Search search) {
		return search.name;
	}
	
	@Override
	protected String getTitle(@NonNull Object item) {
		return getSearchName((Search)item);
	}
	
	protected String getDescription(@NonNull Search search) {
		return search.description;
	}
	
	@Override
	protected String getSubtitle(@NonNull Object item) {
		return getDescription((Search)item);
	}
	
	protected String getImageOrDefault(@NonNull Search search) {
		// A blank img_url, as judged by CommonUtils.isBlank, falls back to a bundled drawable
		// reference built by ImageLoader.resourceRef, so every result yields an image string.
		if (!CommonUtils.isBlank(search.img_url)) {
			return search.img_url;
		}
		
		int id = getSearchIconId(search);
		
		return ImageLoader.resourceRef(id);
	}
	
	@Override
	protected String getImageUrl(@NonNull Object item) {
		return getImageOrDefault((Search)item);
	}
	
	// drawable resource ids of the default icons
	private static int getSearchIconId(Search search) {
		// A null search or any unmatched obj_type gets the first default id. campus_poi has no
		// branch here, so locations and bus routes also get it.
		if (search == null) {
			return 2131231262;
		}
		
		int id = 2131231262;
		
		// Constant-first equals tolerates a null obj_type, which then falls through to the default
		// id.
		if ("campus_service".equals(search.obj_type)) {
			id = 2131231270;
		}
		else if ("event".equals(search.obj_type)) {
			id = 2131231266;
		}
		else if ("job_listing".equals(search.obj_type)) {
			id = 2131231267;
		}
		else if ("campus_link".equals(search.obj_type) || "resource".equals(search.obj_type)) {
			id = 2131231268;
		}
		else if ("store".equals(search.obj_type)) {
			if (search.category == -1) {
				id = 2131231265;
			}
			else if (search.category == 16) {
				id = 2131231263;
			}
			else {
				id = 2131231271;
			}
		}
		else if ("user".equals(search.obj_type)) {
			id = 2131231272;
		}
		else if ("campus_thread".equals(search.obj_type)
			|| "campus_comment".equals(search.obj_type)
			|| "group_thread".equals(search.obj_type)
			|| "group_comment".equals(search.obj_type)
			|| "channel_top_level_post".equals(search.obj_type)
			|| "channel_sub_level_post".equals(search.obj_type)) {
			id = 2131231269;
		}
		
		
		return id;
	}
	
	protected int getId(@NonNull Search search) {
		return search.id;
	}
	
	@Override
	protected int getItemId(@NonNull Object item) {
		return getId((Search)item);
	}
	
	@Override
	protected void onItemSelected(@NonNull Object item) {
		openResult((Search)item);
	}
	
	@Override
	protected boolean filterItem(int selfUnivId, Object item) {
		return isNotSelf(selfUnivId, (Search)item);
	}
	
	/**
	 * Example: with selfUnivId 42, a user result with id 42 returns false, while a user with id 7
	 * or an event with id 42 returns true.
	 */
	protected boolean isNotSelf(int selfUnivId, Search item) {
		// null items are rejected; of the rest only the user's own profile is excluded
		if (item == null) {
			return false;
		}
		else if ("user".equals(item.obj_type)) {
			return !(item.id == selfUnivId);
		}
		else {
			return true;
		}
	}
	
	protected void openResult(@NonNull Search search) {
		// Unknown obj_type values match no branch and do nothing. equals is called on obj_type, so
		// it must be non-null.
		if (search.obj_type.equals("campus_service")) {
			// Campus services, stores, locations, members, channel posts and resources open
			// without a request; the remaining types fetch their resource first.
			openPage(new CampusServicePage(mainView, search.id));
		}
		else if (search.obj_type.equals("event")) {
			// The event is fetched only to confirm it loads. On success the detail page is built
			// from search.id rather than from the loaded object, and on null showApiError receives
			// the request's userdata.
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onEventLoaded(@Nullable Event event, int userdata, String redbackAuth) {
					if (event == null) {
						controller.showApiError(userdata);
					}
					else {
						openPage(new EventDetailPage(mainView, search.id));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onEventLoaded((Event)result, userdata, redbackAuth);
				}
			};
			// Each fetching branch issues its request and then calls waitForRequestCompletion on
			// the same receiver; the page itself is opened from the receiver's callback.
			controller.getApiManager().getEvent(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("job_listing")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onJobListingLoaded(@Nullable JobListing jobListing, int userdata, String redbackAuth) {
					if (jobListing == null) {
						controller.showApiError(userdata);
					}
					else {
						// Unlike the event branch, the loaded JobListing object itself is handed
						// to the details page.
						openPage(new JobDetailsPage(mainView, jobListing));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onJobListingLoaded((JobListing)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getJobListing(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("campus_link")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onCampusLinkLoaded(@Nullable CampusLink campusLink, int userdata, String redbackAuth) {
					if (campusLink == null) {
						controller.showApiError(userdata);
					}
					else {
						// The loaded CampusLink goes to CampusLinkPage.openLink, which decides how
						// to present it instead of this method opening a page.
						CampusLinkPage.openLink(mainView, campusLink);
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onCampusLinkLoaded((CampusLink)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getCampusLink(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("store")) {
			// Stores and locations replace the top page through mainView, whereas the other
			// branches call openPage.
			mainView.replaceTopPage(new StorePage(mainView, search.id));
		}
		else if (search.obj_type.equals("campus_poi")) {
			// The locations page is opened with a map filter whose id is set to the search result
			// id.
			mainView.replaceTopPage(new LocationsHomePage(mainView, new MapFilterBuilder().setId(search.id)));
		}
		else if (search.obj_type.equals("user")) {
			// Member profiles go through CommunityPermissions.openMember with the user id from the
			// result.
			CommunityPermissions.openMember(mainView, search.id);
		}
		else if (search.obj_type.equals("campus_thread")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onCampusThreadLoaded(@Nullable CampusWallThread campusThread, int userdata, String redbackAuth) {
					if (campusThread == null) {
						controller.showApiError(userdata);
					}
					else {
						// The comments page is opened with the thread id from the loaded thread.
						openPage(new CampusWallCommentsSubPage(mainView, campusThread.id));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onCampusThreadLoaded((CampusWallThread)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getCampusWallThread(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("campus_comment")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onCampusCommentLoaded(@Nullable CampusWallComment campusComment, int userdata, String redbackAuth) {
					if (campusComment == null) {
						controller.showApiError(userdata);
					}
					else {
						// A comment hit opens the comments page of its parent thread, taking
						// campus_thread_id from the loaded comment and passing the comment's own
						// id so the page can target that comment.
						int openCommentsForThreadId = campusComment.campus_thread_id;
						int openCommentWithId = campusComment.id;
						openPage(new CampusWallCommentsSubPage(mainView, openCommentsForThreadId, openCommentWithId));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onCampusCommentLoaded((CampusWallComment)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getCampusWallComment(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("group_thread")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onGroupThreadLoaded(@Nullable SocialGroupThread groupThread, int userdata, String redbackAuth) {
					if (groupThread == null) {
						controller.showApiError(userdata);
					}
					else {
						openPage(new SocialGroupCommentsSubPage(mainView, groupThread.id));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onGroupThreadLoaded((SocialGroupThread)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getSocialGroupThread(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("group_comment")) {
			GetRequestCallBack receiver = new GetRequestCallBack() {
				protected void onGroupCommentLoaded(@Nullable SocialGroupComment groupComment, int userdata, String redbackAuth) {
					if (groupComment == null) {
						controller.showApiError(userdata);
					}
					else {
						// Same pattern as campus comments: group_thread_id comes from the loaded
						// comment, and the comment id is passed alongside it.
						int openCommentsForThreadId = groupComment.group_thread_id;
						int openCommentWithId = groupComment.id;
						openPage(new SocialGroupCommentsSubPage(mainView, openCommentsForThreadId, openCommentWithId));
					}
				}
				
				@Override
				protected void requestResult(@Nullable Object result, int userdata, String redbackAuth) {
					onGroupCommentLoaded((SocialGroupComment)result, userdata, redbackAuth);
				}
			};
			controller.getApiManager().getSocialGroupThreadComment(search.id, receiver);
			receiver.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("channel_top_level_post")) {
			// Channel posts need no fetch; a ChannelPostLookup is built directly from the search
			// id.
			openPage(new ChannelPostCommentsSubPage(mainView, ChannelPostLookup.forPostId(search.id)));
		}
		else if (search.obj_type.equals("channel_sub_level_post")) {
			// For a reply post the lookup is built with forCommentId, receiving search.id for both
			// of its arguments.
			openPage(new ChannelPostCommentsSubPage(mainView, ChannelPostLookup.forCommentId(search.id, search.id)));
		}
		else if (search.obj_type.equals("resource")) {
			// Resources open an article detail page keyed by the search id.
			openPage(new ArticleDetailPage(mainView, search.id));
		}
	}
	
}
