/*
 * Lets the user pick a school and then a persona, and switches the app to that choice.
 * selectedSchoolId is shared by the list refresh, the row taps and the next button, and every
 * change to it is copied into the WelcomeSchoolLoader. Next runs checkSchoolSelection, which has
 * the loader fetch the picked school's data. showPersonaSelection then applies a single loginable
 * persona at once, or opens a SchoolPersonaPage whose save is redirected here. selectSchoolPersona
 * loads the app configuration for the school and persona, saves both on the user, stores them in
 * the section model, and opens the home or campus guide page.
 */
package com.jalladex.view.page.account2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.DownloadCache;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.favorite.HomePage;
import com.jalladex.view.page.welcome.WelcomeSchoolLoader;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class SchoolSelectionPage extends ClosableSubPage {

	private final WelcomeSchoolLoader schoolPresenter;
	
	private UIBParamsAdapter           adapter;
	
	/**
	 * -1 until set. Any value of 0 or less counts as no pick, both in refresh and when next is
	 * tapped.
	 */
	private int                        selectedSchoolId = -1;
	
	public SchoolSelectionPage(final @NonNull MainViewController mainViewController) {
		super(mainViewController);
		
		// The loader is given the selected id on every change, since fetchSchoolData is called
		// without one.
		schoolPresenter = new WelcomeSchoolLoader(controller, this);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_school_selection;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.USER_SCHOOL_SELECTION;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_campus;
	}

	@Override
	protected void initComponents(final View view) {
		setWaitViewVisible(false);
		
		final RERecyclerView listView = (RERecyclerView)view.findViewById(R.id.subpage_user_school_selection_main_listview);
		
		adapter = new UIBParamsAdapter(controller.getActivity(), UIBImageRowItemRadio.Params.class);
		adapter.setItemIdProvider(new ResourceRecyclerAdapter.ResourceItemIdAdapter<SimpleSchool>() {
			@Override
			public long getItemId(@NonNull final SimpleSchool item) {
				return item.id;
			}
		});
		listView.setAdapter(adapter);
		
		// The next button is never disabled; all checks happen in checkSchoolSelection.
		view.findViewById(R.id.subpage_user_school_selection_next_button).setOnClickListener(new ClickAction(AnalyticsAction.USER_SCHOOL_EDIT_NEXT) {
			@Override
			public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
				checkSchoolSelection(actionCallback);
			}
		});
	}

	@Override
	protected void refreshUIRun() {
		final List<SimpleSchool> schools = controller.getAvailableSchools();
		final User user = controller.getUserService().getCurrentUser();
		// With no schools or no user, the page closes itself rather than show an empty list.
		if (schools.isEmpty() || user == null) {
			closeSubPage();
			return;
		}
		
		// Preselect the user's current school
		if (selectedSchoolId <= 0) {
			final int selectedSchoolId = user.school_id;
			this.selectedSchoolId = selectedSchoolId;
			schoolPresenter.setSelectedSchoolId(selectedSchoolId);
		}
		
		adapter.clearItems();
		for (final SimpleSchool school : schools) {
			final UIBImageRowItemRadio.Params radio = new UIBImageRowItemRadio.Params(controller.getActivity());
			// Example: with selectedSchoolId 12, only the row for school 12 is marked.
			final boolean selected = selectedSchoolId == school.id;
			final String imageUrl = ((DownloadCache)controller.getReminderManager()).getLocalUrl(school.logo_url);
			radio.setSelected(selected)
					.setImage(new ImageLoader.ImageSource(imageUrl))
					.setTitle(school.name)
					.setAssociatedObject(school)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							// A tap updates both the page and the loader, then rebuilds the list
							// to move the mark.
							selectedSchoolId = school.id;
							schoolPresenter.setSelectedSchoolId(selectedSchoolId);
							actionCallback.performDefault();
							refreshUI();
						}
					});
			adapter.addItem(radio);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Rebuilds the list on onStarted and onBlur from the model, so changes to the available
		// schools or the user show up.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onStarted() {
				refreshUI();
			}
			@Override
			public void onBlur() {
				refreshUI();
			}
		});
		
		refreshUI();
	}

	/**
	 * Uses the same guard as refresh but also runs performDefault. With no school picked it
	 * returns silently without performDefault. With no app configuration in the section model it
	 * only runs performDefault.
	 */
	private void checkSchoolSelection(final ActionCallback callback) {
		final List<SimpleSchool> schools = controller.getAvailableSchools();
		final User user = controller.getUserService().getCurrentUser();
		if (schools.isEmpty() || user == null) {
			closeSubPage();
			callback.performDefault();
			return;
		}
		
		// Nothing to confirm until a school is selected
		if (selectedSchoolId <= 0) {
			return;
		}
		
		final AppConfiguration appConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
		if (appConfiguration == null) {
			callback.performDefault();
			return;
		}
		
		// Only the second and third parts of the fetched data are used. The persona step runs only
		// for non-null data with a non-empty persona list. performDefault runs after every result,
		// including a failed fetch.
		schoolPresenter.fetchSchoolData(new ResultCallback<NonNullTriple<Integer, School, List<SchoolPersona>>>() {
			@Override
			public void result(final @Nullable NonNullTriple<Integer, School, List<SchoolPersona>> schoolData) {
				if (schoolData != null && !schoolData.getThird().isEmpty()) {
					final School school = schoolData.getSecond();
					
					showPersonaSelection(school, schoolData.getThird());
				}
				
				callback.performDefault();
			}
		});
	}
	
	/**
	 * Exactly one loginable persona is saved directly with no callback. Zero or several open the
	 * persona page with nothing preselected and the full list, which that page filters itself. Its
	 * overridden updatePersona routes done through selectSchoolPersona, so the page still gets the
	 * User to decide between closing and retrying.
	 */
	private void showPersonaSelection(final @NonNull School school, final @NonNull List<SchoolPersona> personas) {
		final List<SchoolPersona> loginablePersonas = SchoolPersona.filterListWithLoginableOnly(personas);
		
		// A single loginable persona is applied without asking
		if (loginablePersonas.size() == 1) {
			selectSchoolPersona(school, personas, loginablePersonas.get(0).id, null);
		} else {
			openPage(new SchoolPersonaPage(mainView, null, personas) {
				@Override
				protected void updatePersona(final int personaId, final @NonNull ResultCallback<User> callback) {
					selectSchoolPersona(school, personas, personaId, callback);
				}
			});
		}
	}
	
	private void selectSchoolPersona(final @NonNull School school, final @NonNull List<SchoolPersona> personas, final int personaId, final @Nullable ResultCallback<User> callback) {
		setWaitViewVisible(true);
		// The configuration is loaded before the user is changed, so a failure here leaves the
		// user's school on the server untouched.
		controller.getApiManager().getAppConfiguration(school.id, personaId, new GetRequestCallBack<AppConfiguration>() {
			@Override
			protected void requestResult(final @Nullable AppConfiguration appConfiguration) {
				if (appConfiguration == null) {
					setWaitViewVisible(false);
					// The callback is null on the single-persona path.
					ResultCallback.result(callback, null);
					return;
				}
				
				controller.getApiManager().putUserSchoolId(school.id, personaId, new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(final @Nullable User user) {
						// The callback runs before the section model is updated and the next page
						// is opened, so the persona page can close first.
						ResultCallback.result(callback, user);
						if (user != null) {
							// Stores the full persona list, not only the loginable ones.
							controller.getUserSession().getSectionModel().setSchoolAndPersonas(school, personas);
							controller.getUserSession().getSectionModel().setAppConfiguration(appConfiguration);
							
							// A null is_home_default_tab counts as false and leads to the campus
							// guide.
							if (Boolean.TRUE.equals(appConfiguration.is_home_default_tab)) {
								openPage(new HomePage(mainView));
							} else {
								openPage(new CampusGuidePage(mainView));
							}
						} else {
							// Only failure hides the wait view; on success it stays up while the
							// new page opens.
							setWaitViewVisible(false);
						}
					}
				});
			}
		});
	}
}
