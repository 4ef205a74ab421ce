/*
 * Profile editing page that shows the current user's cover, avatar, badge, names, bio and school
 * persona, and opens pickers or text-edit subpages to change them. refreshUIRun sizes the header
 * from the screen and fills every field from the current user. It does nothing while the session
 * status is updating or no user exists. Each text edit opens an EditTextPage whose submit handler
 * sends a PUT and then calls the page's after-update callback once the request returns, whatever
 * the response code. A session listener redraws when a status update finishes.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * User Edit Profile page
 */
public class UserProfileEditPage extends ClosableSubPage {
	
	/**
	 * Header whose height is set in refreshUIRun; the margins of the avatar container and both
	 * buttons are derived from it.
	 */
	private View topContainer;
	private AbstractWebImageView backgroundImage;
	private View profileImageContainer;
	private AbstractWebImageView profileImage;
	private View ccBadge;
	private View coverButton;
	private View profileImageButton;
	
	private TextView firstNameButton;
	private TextView lastNameButton;
	private TextView bioButton;
	
	private View schoolPersonaContainer;
	private TextView schoolPersonaButton;

	
	public UserProfileEditPage(MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_profile_edit;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.edit_profile;
	}
	
	@Override
	public void initComponents(View rootView) {
		topContainer = rootView.findViewById(R.id.subpage_user_profile_edit_top_container);
		backgroundImage = rootView.findViewById(R.id.subpage_user_profile_edit_background_imageview);
		profileImageContainer = rootView.findViewById(R.id.subpage_user_profile_edit_profile_image_container);
		profileImage = rootView.findViewById(R.id.subpage_user_profile_edit_profile_imageview);
		ccBadge = rootView.findViewById(R.id.subpage_user_profile_edit_profile_image_cc_badge);
		
		coverButton = rootView.findViewById(R.id.subpage_user_profile_edit_profile_cover_button);
		coverButton.setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_CHANGE_COVER_PICTURE) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				controller.showPhotoPicker(1, false);
				callback.performDefault();
			}
		});
		profileImageButton = rootView.findViewById(R.id.subpage_user_profile_edit_profile_image_button);
		profileImageButton.setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_CHANGE_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				controller.showPhotoPicker(2, true);
				callback.performDefault();
			}
		});
		
		firstNameButton = rootView.findViewById(R.id.subpage_user_profile_edit_first_name_button);
		firstNameButton.setOnClickListener(new ClickAction(AnalyticsAction.USER_PROFILE_CHANGE_FIRSTNAME) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				changeFirstName();
				callback.performDefault();
			}
		});
		lastNameButton = rootView.findViewById(R.id.subpage_user_profile_edit_last_name_button);
		lastNameButton.setOnClickListener(new ClickAction(AnalyticsAction.USER_PROFILE_CHANGE_LASTNAME) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				changeLastName();
				callback.performDefault();
			}
		});
		bioButton = rootView.findViewById(R.id.subpage_user_profile_edit_bio_button);
		bioButton.setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_STATUS) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				changeBio();
				callback.performDefault();
			}
		});
		
		schoolPersonaContainer = rootView.findViewById(R.id.subpage_user_profile_edit_school_persona_container);
		schoolPersonaButton = rootView.findViewById(R.id.subpage_user_profile_edit_school_persona_button);
		schoolPersonaButton.setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_PERSONA) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				changeSchoolPersona();
				callback.performDefault();
			}
		});
		
		addSessionManagerListener(new SessionListener() {
			
			@Override
			public void onUpdateOfSessionStatusStarted(boolean isManualRefresh) {
				if (isManualRefresh) {
					setWaitViewVisible(true);
				} else {
					refreshUI();
				}
			}
			
			@Override
			public void onUpdateOfSessionStatusFinished() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	public boolean isFullScreen() { return true; }
	
	@Override
	protected void refreshUIRun() {
		// Early returns keep the previous field values and leave the wait view as it was.
		if (controller.getUserService().isUpdatingSessionStatus()) { return; }
		User u = controller.getUserService().getCurrentUser();
		if (u == null) { return; }
		
		ViewGroup.LayoutParams topContainerLP = topContainer.getLayoutParams();
		// Uses the shorter screen side, so the height is the same in both orientations. For
		// example, min(1080, 1920) / 2.5 gives 432.
		topContainerLP.height = (int) (Math.min(UiUtils.getScreenWidth(controller.getActivity()), UiUtils.getScreenHeight(controller.getActivity())) / 2.5);
		topContainer.setLayoutParams(topContainerLP);
		
		ViewGroup.MarginLayoutParams profileImageContainerLP = (ViewGroup.MarginLayoutParams) profileImageContainer.getLayoutParams();
		// Centers the avatar container on the header's bottom edge. With a 432 header and a 200
		// container the margin is 332, so the container spans 332 to 532 with its middle at 432.
		profileImageContainerLP.topMargin = topContainerLP.height - (profileImageContainerLP.height / 2);
		profileImageContainer.setLayoutParams(profileImageContainerLP);
		
		ViewGroup.MarginLayoutParams coverButtonLP = (ViewGroup.MarginLayoutParams) coverButton.getLayoutParams();
		// Centers the cover button in the space above the avatar. With a margin of 332 and a 48
		// button, 166 - 24 = 142, so the button's middle sits at 166.
		coverButtonLP.topMargin = (profileImageContainerLP.topMargin / 2) - (coverButtonLP.height / 2);
		coverButton.setLayoutParams(coverButtonLP);
		
		ViewGroup.MarginLayoutParams profileImageButtonLP = (ViewGroup.MarginLayoutParams) profileImageButton.getLayoutParams();
		// Places the profile-image button at the avatar's lower half, offset by half of the cover
		// button's height. With the numbers above, 432 + 100 - 24 = 508.
		profileImageButtonLP.topMargin = topContainerLP.height + profileImageContainerLP.height / 2 - (coverButtonLP.height / 2);
		profileImageButton.setLayoutParams(profileImageButtonLP);
		
		// An empty cover URL falls back to an image given by a fixed int id instead of a URL.
		ImageSource img = CommonUtils.isEmpty(u.cover_photo_url) ? new ImageSource(2131231366) : new ImageSource(u.cover_photo_url);
		backgroundImage.setImage(img);
		
		profileImage.setBitmapUrl(u.avatar_thumb_url);
		ccBadge.setVisibility(u.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		
		firstNameButton.setText(u.firstname);
		lastNameButton.setText(u.lastname);
		bioButton.setText(u.looking_for);
		
		List<SchoolPersona> personas = controller.getUserSession().getSectionModel().getPersonas();
		// The persona row is shown only when there are at least two personas and the account is
		// not a reviewer account.
		if (personas == null || personas.size() < 2 || controller.getBackgroundService().isReviewerAccount()) {
			schoolPersonaContainer.setVisibility(View.GONE);
		} else {
			schoolPersonaContainer.setVisibility(View.VISIBLE);
			schoolPersonaButton.setText(getPersonaName(personas, u.school_persona_id));
		}
		
		setWaitViewVisible(false);
	}
	
	@NonNull
	private String getPersonaName(@NonNull List<SchoolPersona> personas, int personaId) {
		for (SchoolPersona persona : personas) {
			if (persona.id == personaId) {
				return persona.name;
			}
		}
		return "";
	}
	
	private void changeFirstName() {
		User u = controller.getUserService().getCurrentUser();
		if (u == null) { return; }
		
		// A read-only first name is never edited. An explanation naming the integration appears
		// only when registration data exists; otherwise the tap does nothing visible.
		if (u.read_only_fields.contains("firstname")) {
			IntegrationData data = controller.getSessionStatus().getRegistrationData();
			if (data != null) {
				UiUtils.showDialog(new DialogBuilder(controller.getActivity())
				.setMessage(controller.getActivity().getString(R.string.you_can_only_modify_your_information_from_integration_x, data.integration_short_name)));
			}
			return;
		}
		
		// The editor starts from the button's current text and allows one line of up to 60
		// characters. Its submit handler PUTs the new first name and calls afterUpdateCall with
		// null for any response, ignoring rCode and rMessage.
		openPage(new EditTextPage(mainView, new EditTextPage.Builder(AnalyticsContext.PROFILE_USER_FIRST_NAME)
		.setInitialText(firstNameButton.getText().toString())
		.setMaxLength(Integer.valueOf(60))
		.setMultiLine(false)
		.setTitleResId(R.string.first_name)
		.setSubmitHandler(new NonNullResultCallback<NonNullPair<String,ResultCallback<Void>>>(){
			@Override
			public void result(@NonNull NonNullPair<String,ResultCallback<Void>> newValueAndAfterUpdateCall) {
				String newValue = newValueAndAfterUpdateCall.getFirst();
				final ResultCallback<Void> afterUpdateCall = newValueAndAfterUpdateCall.getSecond();
				controller.getApiManager().putUserFirstName(newValue, new PutRequestCallBack<User>() {
					@Override public void requestResult(User newUser, int rCode, String rMessage) {
						afterUpdateCall.result(null);
					}
				});
			}
		})));
	}
	
	private void changeLastName() {
		User u = controller.getUserService().getCurrentUser();
		if (u == null) { return; }
		
		// Same rule as for the first name: a read-only last name is never edited, and the dialog
		// needs registration data.
		if (u.read_only_fields.contains("lastname")) {
			IntegrationData data = controller.getSessionStatus().getRegistrationData();
			if (data != null) {
				UiUtils.showDialog(new DialogBuilder(controller.getActivity())
				.setMessage(controller.getActivity().getString(R.string.you_can_only_modify_your_information_from_integration_x, data.integration_short_name)));
			}
			return;
		}
		
		openPage(new EditTextPage(mainView, new EditTextPage.Builder(AnalyticsContext.PROFILE_USER_LAST_NAME)
		.setInitialText(lastNameButton.getText().toString())
		.setMaxLength(Integer.valueOf(60))
		.setMultiLine(false)
		.setTitleResId(R.string.last_name)
		.setSubmitHandler(new NonNullResultCallback<NonNullPair<String,ResultCallback<Void>>>(){
			@Override
			public void result(@NonNull NonNullPair<String,ResultCallback<Void>> newValueAndAfterUpdateCall) {
				String newValue = newValueAndAfterUpdateCall.getFirst();
				final ResultCallback<Void> afterUpdateCall = newValueAndAfterUpdateCall.getSecond();
				controller.getApiManager().putUserLastName(newValue, new PutRequestCallBack<User>() {
					@Override public void requestResult(User newUser, int rCode, String rMessage) {
						afterUpdateCall.result(null);
					}
				});
			}
		})));
	}
	
	/**
	 * Bio edits have no read-only check. They allow an empty value, up to 128 characters on
	 * several lines, and are stored through putUserLookingFor, the same looking_for field shown on
	 * bioButton.
	 */
	private void changeBio() {
		openPage(new EditTextPage(mainView, new EditTextPage.Builder(AnalyticsContext.EDIT_PROFILE_STATUS)
		.setInitialText(bioButton.getText().toString())
		.setHintResId(R.string.enter_bio)
		.setMaxLength(Integer.valueOf(128))
		.setMultiLine(true)
		.setTitleResId(R.string.edit_bio)
		.setEmptyAllowed(true)
		.setSubmitHandler(new NonNullResultCallback<NonNullPair<String,ResultCallback<Void>>>(){
			@Override
			public void result(@NonNull NonNullPair<String,ResultCallback<Void>> newValueAndAfterUpdateCall) {
				String newValue = newValueAndAfterUpdateCall.getFirst();
				final ResultCallback<Void> afterUpdateCall = newValueAndAfterUpdateCall.getSecond();
				controller.getApiManager().putUserLookingFor(newValue, new PutRequestCallBack<User>() {
					@Override public void requestResult(User newUser, int rCode, String rMessage) {
						afterUpdateCall.result(null);
					}
				});
			}
		})));
	}
	
	/**
	 * Personas with login_requirement -1 are skipped, and the current persona is looked for only
	 * among the remaining ones. If the user's persona is skipped or absent, SchoolPersonaPage
	 * receives null. If nothing remains, no page opens.
	 */
	private void changeSchoolPersona() {
		User u = controller.getUserService().getCurrentUser();
		if (u == null) { return; }
		
		SchoolPersona persona = null;
		List<SchoolPersona> personas = controller.getUserSession().getSectionModel().getPersonas();
		if (personas == null) {
			return ;
		}
		List<SchoolPersona> allowedPersonas = new ArrayList<>();
		
		for (SchoolPersona schoolPersona : personas) {
			if (schoolPersona.login_requirement == -1) { continue; }
			
			if (u.school_persona_id == schoolPersona.id) {
				persona = schoolPersona;
			}
			allowedPersonas.add(schoolPersona);
		}
		
		if (allowedPersonas.isEmpty()) { return; }
		
		openPage(new SchoolPersonaPage(mainView, persona, allowedPersonas));
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.EDIT_PROFILE; }
}
