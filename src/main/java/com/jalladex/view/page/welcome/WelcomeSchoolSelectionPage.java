/*
 * Lets a visitor pick a school from the client's list, then loads that school's data and moves on
 * to persona selection. refreshUIRun rebuilds the list from either the sandbox or the production
 * schools and highlights the chosen row in the school's branding colour. selectedSchoolId keeps
 * the choice across rebuilds and is also passed to the loader. The next button stays disabled
 * until a row is picked, and leaving through back clears the school, the personas and the
 * personalized guide from the section model.
 */
package com.jalladex.view.page.welcome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;
import com.readyeducation.vistacollege.R;

import java.util.List;

class WelcomeSchoolSelectionPage extends ClosableSubPage {

	
	/**
	 * Holds both school lists; the sandbox setting decides which one is shown.
	 */
	@NonNull
	private final Client client;
	
	/**
	 * Receives the picked school id and fetches that school's data when next is pressed.
	 */
	private final WelcomeSchoolLoader schoolSaver;
	
	private final int whiteColor;
	
	private UIBParamsArrayAdapter schoolAdapter;
	
	private View nextButton;
	
	/**
	 * Null until a row is tapped. It is compared null-safely with each school id, so no row starts
	 * out selected.
	 */
	@Nullable
	private Integer selectedSchoolId;
	
	WelcomeSchoolSelectionPage(@NonNull MainViewController mainView, @NonNull  Client client) {
		super(mainView);
		this.client = client;
		this.schoolSaver = new WelcomeSchoolLoader(controller, this);
		
		whiteColor = UiUtils.getColorRes(controller.getActivity(), R.color.white);
	}
	
	@Override
	protected int getLayoutID() {return R.layout.subpage_welcome_school_selection;}
	
	@Override
	protected int getTitleStringResId() {return R.string.get_started;}
	
	@Override
	protected void initComponents(View inflatedLayout) {
		
		setWaitViewVisible(false);
		
		ListView listView = (ListView) inflatedLayout.findViewById(R.id.subpage_welcome_school_selection_listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		schoolAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBlockListItemWithSelectableButton.Params.class) {
			// Rows are never list-selectable. Each row shows selection through its own button and
			// its setSelected flag.
			@Override
			protected boolean isSelectableItem(int position) {
				return false;
			}
		};
		listView.setAdapter(schoolAdapter);
		
		nextButton = inflatedLayout.findViewById(R.id.subpage_welcome_school_selection_next_button);
		nextButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_SETUP_NEXT) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				// The loader's untyped result is cast to a triple whose second and third parts are
				// the school and its personas. A null result skips the save and the navigation,
				// and only the default click action runs.
				schoolSaver.fetchSchoolData(new ResultCallback() {
					@Override
					public void result(@Nullable Object data) {onResult((NonNullTriple<Integer, School, List<SchoolPersona>>) data);}
					public void onResult(@Nullable NonNullTriple<Integer, School, List<SchoolPersona>> nonNullTriple) {
						if (nonNullTriple != null) {
							// The school and personas are stored in the section model before the
							// persona page opens with those same personas.
							controller.getUserSession().getSectionModel().setSchoolAndPersonas(nonNullTriple.getSecond(), nonNullTriple.getThird());
							PersonaSelectionPage.show(controller, nonNullTriple.getThird());
						}
						actionCallback.performDefault();
					}
				});
			}
		});
		// Stays disabled until a row's click handler enables it.
		nextButton.setEnabled(false);
		
		addModelListener(new EmptyPageListener() {
			@Override
			public void onStarted() {
				refreshUI();
			}
		});
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionChanged() {
				// The page closes without animation once the login state equals 2.
				if (controller.getUserService().getLoginState() == 2) {
					closeSubPageWithoutAnimation();
				}				
			}
		});
		addSettingsListener(new NoOpLifecycleListener() {
			@Override
			public void onStart() {
				// The page closes only when a persona is selected and login is optional at the
				// same time.
				if ((controller.getSettings().getSelectedSchoolPersona() != null && controller.getSettings().isLoginOptional())) {
					closeSubPage(); // close this page if app goes into visitor mode
				}
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		schoolAdapter.clear();
		// hasSandboxClient picks the sandbox list. A null list leaves the adapter empty after the
		// clear above.
		List<SimpleSchool> schools = controller.getSettings().hasSandboxClient() ? client.getSandboxSchools() : client.getProdSchools();
		if (schools != null) {
			for (final SimpleSchool school : schools) {
				// The school's branding_color string is parsed, with the app branding colour as
				// the fallback.
				int selectedBGColor = UiUtils.parseColorOrDefault(school.branding_color, AppBranding.getBrandingColor(controller.getActivity()));
				
				schoolAdapter.add(new UIBlockListItemWithSelectableButton.Params(controller.getActivity())
						.setSelected(CommonUtils.equalsNullSafe(selectedSchoolId, school.id))
						.setSelectedTextColor(Color.WHITE)
						.setUnselectedTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray))
						.setSelectedBGColor(selectedBGColor)
						.setUnselectedBGColor(whiteColor)
						.setButtonText(school.name)
						.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {	
							@Override
							public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
								// The id is stored here, so the highlight survives a rebuild, and
								// in the loader, which uses it for the fetch.
								selectedSchoolId = school.id;
								schoolSaver.setSelectedSchoolId(school.id);
								
								nextButton.setEnabled(true);
								
								Drawable drawable = nextButton.getBackground();
								// When the next button has a ripple background, it is repainted in
								// the picked school's colour and postInvalidate requests a redraw.
								if (drawable instanceof RippleBackgroundDrawable) {
									RippleBackgroundDrawable rippleDrawable = (RippleBackgroundDrawable) drawable;
									rippleDrawable.setFillColor(UiUtils.parseColorOrDefault(school.branding_color, AppBranding.getBrandingColor(controller.getActivity())));
									nextButton.postInvalidate();
								}
								
								actionCallback.performDefault();
								// Rebuilding the rows moves the highlight to the school just
								// tapped.
								refreshUI();
							}
						}));
			}
		}
		
		schoolAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void actionBackButton(@NonNull final ActionCallback callback) {
		// Going back clears the school and personas chosen here, and the personalized guide.
		// Cookies are cleared only when no user is signed in.
		controller.getUserSession().getSectionModel().setSchoolAndPersonas(null, null);
		controller.getUserSession().getSectionModel().removePersonalizedGuide();
		
		// Delete any existing server cookie
		if (controller.getUserService().getCurrentUser() == null) {
			UiUtils.clearCookies(controller.getActivity());
		}
		
		super.actionBackButton(callback);
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// Runs the same cleanup as actionBackButton, then leaves the intercept decision to the
		// parent class.
		controller.getUserSession().getSectionModel().setSchoolAndPersonas(null, null);
		controller.getUserSession().getSectionModel().removePersonalizedGuide();
		
		if (controller.getUserService().getCurrentUser() == null){
			UiUtils.clearCookies(controller.getActivity());
		}
		
		return super.interceptBackButtonAction();
	}
	
	@Override
	public int getInAnimation() {return 0;}
	
	@Override
	public int getOutAnimation() {
		// Returns one of two animation codes: 4 when a persona is selected and login is optional,
		// otherwise 1.
		return (controller.getSettings().getSelectedSchoolPersona() != null && controller.getSettings().isLoginOptional()) ? 4 : 1;
	}
	
	@NonNull @Override
	public AnalyticsContext getAnalyticsCurrentContext() {return AnalyticsContext.WELCOME_SCHOOL_SELECTION;}
	
}
