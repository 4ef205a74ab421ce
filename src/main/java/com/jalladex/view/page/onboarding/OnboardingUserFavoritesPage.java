/*
 * Shows an onboarding step where the user picks campus shortcuts to keep as favorites from a short
 * list. refreshUIImpl fetches the user's favorites, keeps at most six that match known internal
 * links, and rebuilds the list. Row clicks toggle entries in selectedFavorites and move the page
 * between three button states. Next posts the selection and advances onboarding; Not now advances
 * with completed set to false. Network callbacks reach the views only through
 * buildCompletionParams, which moves the state change onto the UI thread, and the state field is
 * shared with the row click handlers.
 */
package com.jalladex.view.page.onboarding;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.cache.OnboardingState.OnboardingStep;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnboardingUserFavoritesPage extends OnboardingPage {
	
	/**
	 * Filled by populateList. Its rows never report themselves as selectable, so selection is kept
	 * only in selectedFavorites.
	 */
	private UIBParamsArrayAdapter	adapter;
	
	private View			         notNowButton;
	private TextView		         nextButton;
	private View			         buttonProgressBar;
	
	/**
	 * The filtered favorites shown on screen, in urlIconPairs order. They are replaced on each
	 * successful load.
	 */
	@NonNull
	private final List<UserFavorite> favorites         = new ArrayList<>();
	/**
	 * Favorites the user has toggled on. The set is cleared on each load, and its size drives the
	 * switch between INITIAL and FAVORITES_SELECTED.
	 */
	@NonNull
	private final Set<UserFavorite>  selectedFavorites = new HashSet<>();
	
	/**
	 * Row clicks read this to ignore input while a post is running. Only applyState writes it.
	 */
	@NonNull
	private FavoritesState	   state             = FavoritesState.INITIAL;
	
	/**
	 * Field initializers run after the superclass constructor returns, so this relies on
	 * controller being set by then.
	 */
	@ColorInt
	private final int	unselectedBgColor	= UiUtils.getColorRes(controller.getActivity(), R.color.white);
	
	OnboardingUserFavoritesPage(@NonNull MainViewController controller){
		super(controller);
	}
	
	private static enum FavoritesState{
		INITIAL,
		FAVORITES_SELECTED,
		FAVORITES_UPDATING
	}
	
	/**
	 * Order here is priority: filterTopFavorites walks the list from the top, so earlier entries
	 * win the six slots, and findIconResId returns the icon of the first entry that matches.
	 */
	private static final List<NonNullPair<CampusLinkAppInternalURLS, Integer>>  urlIconPairs         = Arrays.asList
																																																(
			new NonNullPair<>(CampusLinkAppInternalURLS.COURSES,                R.drawable.icon_campus_courses),
			new NonNullPair<>(CampusLinkAppInternalURLS.TIMETABLE,              R.drawable.icon_campus_calendar),
			new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST,        R.drawable.icon_campus_places),
			new NonNullPair<>(CampusLinkAppInternalURLS.EVENTS,                 R.drawable.icon_campus_events),
			new NonNullPair<>(CampusLinkAppInternalURLS.STORE_LIST,             R.drawable.icon_campus_store),
			new NonNullPair<>(CampusLinkAppInternalURLS.FRIENDS,                R.drawable.icon_campus_friends),
			new NonNullPair<>(CampusLinkAppInternalURLS.INT_WEB_DIRECTORY,      R.drawable.icon_campus_contact),
			new NonNullPair<>(CampusLinkAppInternalURLS.ORIENTATION,            R.drawable.icon_campus_orientation),
			new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING, R.drawable.icon_campus_dining),
			new NonNullPair<>(CampusLinkAppInternalURLS.POSTS,                  R.drawable.icon_campus_post),
			new NonNullPair<>(CampusLinkAppInternalURLS.JOBS,                   R.drawable.icon_campus_job),
			new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST,    R.drawable.icon_campus_service)
			);
	
	/**
	 * Returns null for a null link, for a link whose type is not app-internal, or for one that no
	 * entry matches. populateList passes that null straight to setIconResId.
	 */
	@DrawableRes
	@Nullable
	private static Integer findIconResId(@Nullable CampusLink campusLink){
		if(campusLink != null){
			if(CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)){
				for(NonNullPair<CampusLinkAppInternalURLS, Integer> pair : urlIconPairs){
					if(pair.getFirst().matches(campusLink)){
						return pair.getSecond();
					}
				}
			}
		}
		return null;
	}
	
	@NonNull
	@Override
	OnboardingStep getOnboardingType(){
		return OnboardingStep.FAVORITES;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.ONBOARDING_USER_FAVORITES;
	}
	
	/**
	 * Only favorites with a null id are considered. Example: for favorites matching JOBS,
	 * TIMETABLE and COURSES, the result is COURSES, TIMETABLE, JOBS, following list order rather
	 * than input order.
	 */
	private List<UserFavorite> filterTopFavorites(@NonNull List<UserFavorite> unfilteredFavorites){
	 	final List<UserFavorite>    result = new ArrayList<>();
		// Pick at most one favorite per known internal link, in the order of that list, up to 6
		for(NonNullPair<CampusLinkAppInternalURLS, Integer> pair : urlIconPairs){
			for(UserFavorite userFavorite : unfilteredFavorites){
				if(userFavorite.id == null){
					CampusLink campusLink = userFavorite.getObjAsCampusLink();
					if(pair.getFirst().matches(campusLink)){
						result.add(userFavorite);
						break;
					}
				}
			}
			// Checked after each link rather than after each add, which suffices because one link
			// adds at most one favorite.
			if(result.size() >= 6){
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * This is called from network callbacks as well as from clicks, and views may only be touched
	 * on the UI thread, so the state change is posted through runOnUiThread.
	 */
	private void buildCompletionParams(@NonNull final FavoritesState newState){
		controller.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				applyState(newState);
			}
		});
	}
	
	/**
	 * With no signed-in user nothing happens and the page stays. Otherwise the step is recorded
	 * and onboarding moves on. completed is true after a submit or an empty list, and false after
	 * Not now or Skip.
	 */
	private void exitPage(final boolean completed){
		final User user = controller.getUserService().getCurrentUser();
		if(user != null){
			markCurrentCompleted();
			advanceOnboarding(mainView, this, completed);
		}
	}
	
	/**
	 * Sets the field and then the controls, and hides the wait view in every state. INITIAL shows
	 * Next but disables it, FAVORITES_SELECTED enables it, and FAVORITES_UPDATING disables it,
	 * shows the loading text and progress bar, and hides Not now while keeping its space.
	 */
	@UiThread
	private void applyState(@NonNull FavoritesState newState){
		this.state = newState;
		if(newState == FavoritesState.FAVORITES_SELECTED){
			notNowButton.setVisibility(View.VISIBLE);
			
			nextButton.setText(R.string.next);
			nextButton.setEnabled(true);
			buttonProgressBar.setVisibility(View.GONE);
		}
		else if(newState == FavoritesState.FAVORITES_UPDATING){
			notNowButton.setVisibility(View.INVISIBLE);
			
			nextButton.setText(R.string.loading);
			nextButton.setEnabled(false);
			buttonProgressBar.setVisibility(View.VISIBLE);
		}
		else{
			notNowButton.setVisibility(View.VISIBLE);
			
			nextButton.setText(R.string.next);
			nextButton.setEnabled(false);
			buttonProgressBar.setVisibility(View.GONE);
		}
		
		setWaitViewVisible(false);
	}
	
	@Override
	protected int getLayoutID(){
		return R.layout.subpage_onboarding_user_favorites;
	}
	
	@Override
	protected void initComponents(View inflatedView){
		final ListView listView = (ListView)inflatedView.findViewById(R.id.subpage_onboarding_user_favorites_listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Because rows are not selectable as list items, taps are handled only by each block's own
		// click listener, set in populateList.
		this.adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBlockListItemWithSelectableButton.Params.class){
			@Override
			protected boolean isSelectableItem(int position){
				return false;
			}
		};
		listView.setAdapter(adapter);
		
		
		notNowButton = inflatedView.findViewById(R.id.subpage_onboarding_user_favorites_not_now_button);
		notNowButton.setOnClickListener(new ClickAction(AnalyticsAction.ONBOARDING_MAYBE_LATER_BUTTON){
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback){
				// Leaves without posting, so any selection made so far is dropped.
				exitPage(false);
				callback.performDefault();
			}
		});
		
		buttonProgressBar = inflatedView.findViewById(R.id.subpage_onboarding_user_favorites_button_progressbar);
		
		nextButton = (TextView)inflatedView.findViewById(R.id.subpage_onboarding_user_favorites_next_button);
		nextButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_SETUP_NEXT){
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback){
				submitFavorites();
				callback.performDefault();
			}
		});
	}
	
	/**
	 * Shows a non-cancelable dialog rather than a snackbar. Skip leaves the step with completed
	 * false, and Retry runs the whole load again.
	 */
	private void showErrorSnackbar(){
		UiUtils.showDialog(new DialogBuilder(controller.getActivity())
		.setCancelable(false)
		.setTitleResId(R.string.error_message_something_went_wrong)
		.setMessageResId(R.string.error_message_tap_retry_to_try_again)
		.setCancelTextResId(R.string.skip)
		.setCancelAction(new Runnable(){
			@Override
			public void run(){
				exitPage(false);
			}
		})
		.setYesTextResId(R.string.retry)
		.setYesAction(new Runnable(){
			@Override
			public void run(){
				refreshUI();
			}
		}));
	}
	
	private void submitFavorites(){
		// FAVORITES_UPDATING disables Next, and row clicks return early until a result switches
		// the state again.
		buildCompletionParams(FavoritesState.FAVORITES_UPDATING);
		
		final List<UserFavorite>   selectedManageFavaritesList = new ArrayList<>();
		// Walking favorites rather than the set makes the posted order match the on-screen order,
		// since a HashSet keeps no order.
		for(UserFavorite favorite : favorites){
			if(selectedFavorites.contains(favorite)){
				selectedManageFavaritesList.add(favorite);
			}
		}
		
		controller.getApiManager().postUserFavorites(selectedManageFavaritesList, new PostRequestCallBack<ResourcesListResource<UserFavorite>>(){
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserFavorite> resource, int resultCode, String responseMessage){
				// Only a null resource together with result code -1 returns the page to
				// FAVORITES_SELECTED, so the user can retry with the same selection. Every other
				// outcome, including a null resource with another code, exits as completed.
				if(resource == null && resultCode == -1){
					buildCompletionParams(FavoritesState.FAVORITES_SELECTED);
				}
				else{
					exitPage(true);
				}
			}
		});
	}
	
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onComplete){
		setWaitViewVisible(true);
		
		controller.getStatusManager()
		.loadFavorites(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>(){
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<UserFavorite> resource){
				// On failure onComplete still runs so the refresh cycle ends. The dialog appears
				// only while a user is signed in.
				if(resource == null){
					onComplete.run();
					
					if(controller.getUserService().getCurrentUser() != null){
						showErrorSnackbar();
					}
					return;
				}
				
				controller.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// Selection is reset on every load, so a Retry or a re-added view starts
						// with nothing chosen and Next disabled.
						selectedFavorites.clear();
						
						favorites.clear();
						favorites.addAll(filterTopFavorites(resource.resourcesList));
						
						// If none of the favorites match a known link there is nothing to pick, so
						// the step is left as completed. onComplete is not run on this path.
						if(favorites.isEmpty()){
							exitPage(true);
						}
						else{
							populateList();
							buildCompletionParams(FavoritesState.INITIAL);
							onComplete.run();
						}
					}
				});
			}
		});
	}
	
	@UiThread
	private void populateList(){
		final int selectedBgColor = AppBranding.getBrandingColor(controller.getActivity());
		
		adapter.clear();
		
		for(final UserFavorite favorite : favorites){
			
			final CampusLink campusLink = favorite.getObjAsCampusLink();
			if(campusLink == null){
				continue;
			}
			
			// Captured for each row when it is built. The click handler stays correct because
			// populateList runs again after every click, so the flag never goes stale.
			final boolean selected = selectedFavorites.contains(favorite);
			final UIBlockListItemWithSelectableButton.Params blockParams = (UIBlockListItemWithSelectableButton.Params) new UIBlockListItemWithSelectableButton.Params(controller.getActivity())
			.setIconResId(findIconResId(campusLink))
			.setSelectedTextColor(Color.WHITE)
			.setUnselectedTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray))
			.setSelectedBGColor(selectedBgColor)
			.setUnselectedBGColor(unselectedBgColor)
			.setSelected(selected)
			.setButtonText(campusLink.name)
			.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION){
				@Override
				public void onClickImpl(final View v, @NonNull final ActionCallback callback){
					// Clicks are ignored while posting, so the selection being sent cannot change
					// under the request.
					if(state == FavoritesState.FAVORITES_UPDATING){
						return;
					}
					
					// Only the edges change state: the first selection enables Next, and removing
					// the last one disables it. Example: select A (size 1, FAVORITES_SELECTED),
					// then select B (size 2, no change), then deselect both (size 0, INITIAL).
					if(selected){
						// deselect
						selectedFavorites.remove(favorite);
						if(selectedFavorites.isEmpty()){
							buildCompletionParams(FavoritesState.INITIAL);
						}
					}
					else{
						// select
						selectedFavorites.add(favorite);
						if(selectedFavorites.size() == 1){
							buildCompletionParams(FavoritesState.FAVORITES_SELECTED);
						}
					}
					
					callback.performDefault();
					// Redraws all rows so this row's colours and its captured flag match the
					// updated set.
					populateList();
				}
			});
			adapter.add(blockParams);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded(){
		super.viewAdded();
		// Reloads every time the page is added to the screen.
		refreshUI();
	}
}
