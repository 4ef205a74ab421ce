/*
 * Shows an onboarding step where the user can pick a profile photo and upload it. The add and
 * change buttons open the controller's photo picker. The activity listener stores the returned
 * thumbnail in selectedBitmap and calls refreshUI, whose refreshUIRun draws the image and
 * re-applies the state. applyState maps the three PictureState values to the visible title and
 * buttons, and promotes INITIAL to PICTURE_SELECTED once a bitmap exists. Next uploads the bitmap,
 * then either leaves the step as completed or returns to PICTURE_SELECTED for another try.
 */
package com.jalladex.view.page.onboarding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.cache.OnboardingState.OnboardingStep;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.mainactivity.listener.ActivityListener.ActivityResult;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class OnboardingUserPicturePage extends OnboardingPage {
	
	private AbstractWebImageView		imageView;
	private TextView		            titleText;
	private View			            captionText;
	
	private View			            notNowButton;
	private View			            addButton;
	private View			            changeButton;
	private TextView		            nextButton;
	private View			            nextProgressBar;
	
	/**
	 * Thumbnail from the latest accepted picker result. It is null until one arrives and is kept
	 * across refreshes.
	 */
	@Nullable
	private Bitmap	                        selectedBitmap	= null;
	
	/**
	 * Written only inside applyState, which runs on the UI thread.
	 */
	@NonNull
	private PictureState				    state                   = PictureState.INITIAL;
	
	OnboardingUserPicturePage(@NonNull MainViewController controller){
		super(controller);
	}
	
	private static enum PictureState{
		INITIAL,
		PICTURE_SELECTED,
		PICTURE_UPLOADING
	}
	
	@NonNull
	@Override
	OnboardingStep getOnboardingType(){
		return OnboardingStep.PROFILE_PICTURE;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.ONBOARDING_USER_PICTURE;
	}
	
	/**
	 * Posts to the UI thread because upload and session callbacks call this too. A null state
	 * means keep the current one, as applyState explains.
	 */
	private void buildCompletionParams(@Nullable final PictureState newState){
		controller.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				applyState(newState);
			}
		});
	}
	
	/**
	 * Closes the subpage even without a signed-in user. The step is recorded and onboarding
	 * advanced only when a user exists.
	 */
	private void exitPage(final boolean completed){
		closeSubPage();
		
		final User user = controller.getUserService().getCurrentUser();
		if(user != null){
			markCurrentCompleted();
			advanceOnboarding(mainView, this, completed);
		}
		
	}
	
	/**
	 * Returns false when no states are given.
	 */
	private boolean isAnyState(@NonNull PictureState testedState, @NonNull PictureState... anyOfStates){
		for(PictureState as : anyOfStates){
			if(as == testedState){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so hidden controls keep their layout space and the screen
	 * does not shift between states.
	 */
	private int visibilityFor(@NonNull PictureState testedState, @NonNull PictureState... anyOfStates){
		return isAnyState(testedState, anyOfStates) ? View.VISIBLE : View.INVISIBLE;
	}
	
	@UiThread
	private void applyState(@Nullable PictureState newState){
		final User user = controller.getUserService().getCurrentUser();
		if(user == null){
			return;
		}
		
		// A null request re-applies the current state, except that INITIAL becomes
		// PICTURE_SELECTED once a bitmap is picked. Example: after a photo returns, refreshUIRun
		// passes null while the state is INITIAL, so the title changes to the uploaded-image text
		// and Change and Next appear.
		if(newState == null){
			if(state == PictureState.INITIAL && selectedBitmap != null){
				newState = PictureState.PICTURE_SELECTED;
				state    = newState;
			}
		}
		else{
			state = newState;
		}
		
		if(this.state == PictureState.INITIAL){
			titleText.setVisibility(View.VISIBLE);
			captionText.setVisibility(View.VISIBLE);
			
			titleText.setText(controller.getActivity().getString(R.string.onboarding_x_get_started, user.firstname));
		}
		else if(this.state == PictureState.PICTURE_SELECTED){
			titleText.setVisibility(View.VISIBLE);
			captionText.setVisibility(View.INVISIBLE);
			
			titleText.setText(R.string.uploaded_image_looking_sharp);
		}
		else{
			titleText.setVisibility(View.INVISIBLE);
			captionText.setVisibility(View.INVISIBLE);
		}
		
		notNowButton.setVisibility(visibilityFor(state, PictureState.INITIAL));
		addButton.setVisibility(visibilityFor(state, PictureState.INITIAL));
		changeButton.setVisibility(visibilityFor(state, PictureState.PICTURE_SELECTED));
		// Next is enabled in INITIAL but hidden there, so it can only be tapped in
		// PICTURE_SELECTED. During the upload it stays visible but disabled, showing the loading
		// text.
		nextButton.setVisibility(visibilityFor(state, PictureState.PICTURE_SELECTED, PictureState.PICTURE_UPLOADING));
		nextButton.setText(this.state == PictureState.PICTURE_UPLOADING ? R.string.loading : R.string.next);
		nextButton.setEnabled(isAnyState(state, PictureState.INITIAL, PictureState.PICTURE_SELECTED));
		nextProgressBar.setVisibility(visibilityFor(state, PictureState.PICTURE_UPLOADING));
	}
	
	
	@Override
	protected int getLayoutID(){
		return R.layout.subpage_onboarding_user_picture;
	}
	
	@Override
	protected void initComponents(View inflatedView){
		imageView = (AbstractWebImageView)inflatedView.findViewById(R.id.subpage_onboarding_user_picture_imageview);
		
		titleText = (TextView)inflatedView.findViewById(R.id.subpage_onboarding_user_picture_title_text);
		captionText = inflatedView.findViewById(R.id.subpage_onboarding_user_picture_caption_text);
		
		notNowButton = inflatedView.findViewById(R.id.subpage_onboarding_user_picture_not_now_button);
		notNowButton.setOnClickListener(new ClickAction(AnalyticsAction.ONBOARDING_MAYBE_LATER_BUTTON){
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback){
				exitPage(false);
				callback.performDefault();
			}
		});
		addButton = inflatedView.findViewById(R.id.subpage_onboarding_user_picture_add_button);
		addButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_PICTURE){
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback){
				// 5 is the request code matched by the activity listener below
				controller.showPhotoPicker(5, true);
				callback.performDefault();
			}
		});
		changeButton = inflatedView.findViewById(R.id.subpage_onboarding_user_picture_change_button);
		changeButton.setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_PICTURE){
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback){
				controller.showPhotoPicker(5, true);
				callback.performDefault();
			}
		});
		
		nextButton = (TextView)inflatedView.findViewById(R.id.subpage_onboarding_user_picture_next_button);
		nextButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_SETUP_NEXT){
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback){
				// Switches to PICTURE_UPLOADING before the upload starts. A false result returns
				// to PICTURE_SELECTED with the same bitmap kept for another attempt.
				buildCompletionParams(PictureState.PICTURE_UPLOADING);
				callback.performDefault();
				
				controller.getApiManager().uploadProfilePictureWithCallback(selectedBitmap, false, new NonNullResultCallback<Boolean>(){
					@Override
					public void result(@NonNull Boolean isSuccess){
						if(Boolean.TRUE.equals(isSuccess)){
							exitPage(true);
						}
						else{
							buildCompletionParams(PictureState.PICTURE_SELECTED);
						}
					}
				});
			}
		});
		nextProgressBar = inflatedView.findViewById(R.id.subpage_onboarding_user_picture_next_button_progressbar);
		
		// A session change only re-applies the state. A session refresh reloads the whole page,
		// which closes it if the user is gone.
		addSessionManagerListener(new SessionListener(){
			
			@Override
			public void onSessionChanged(){
				buildCompletionParams(null);
			}
			
			@Override
			public void onSessionRefreshed(){
				refreshUI();
			}
		});
		
		addActivityListener(new EmptyActivityListener(){
			@Override
			public void onResult(@NonNull final ActivityResult result){
				// Ignores results with any other code and results without a thumbnail, so the
				// previous image and state stay.
				if(result.resultCode != 5){
					return;
				}
				if(result.thumbnail == null){
					return;
				}
				
				OnboardingUserPicturePage.this.selectedBitmap = result.thumbnail;
				refreshUI();
			}
		});
	}
	
	@Override
	protected void refreshUIRun(){
		super.refreshUIRun();
		
		// Without a user the subpage is closed instead of drawn, since applyState needs the user's
		// first name for the title.
		final User user = controller.getUserService().getCurrentUser();
		if(user == null){
			closeSubPage();
			return;
		}
		
		buildCompletionParams(null);
		
		// Shows the placeholder until a thumbnail has been picked.
		if(selectedBitmap == null){
			imageView.setImage(new ImageSource(R.drawable.icon_placeholder_profile_picture));
		}
		else{
			imageView.setImage(new ImageSource(selectedBitmap));
		}
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded(){
		super.viewAdded();
		// Reloads every time the page is added to the screen.
		refreshUI();
	}
}
