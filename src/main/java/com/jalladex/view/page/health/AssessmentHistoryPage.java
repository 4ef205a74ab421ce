/*
 * Shows a paged list of the user's completed form responses, which can be narrowed to a single
 * form through a category-selection filter. initComponents builds a ResourceRecyclerAdapter whose
 * loadItems requests responses for selectedFormId one page at a time; tapping a row opens a
 * FormResponseSummaryPage for that response. The filter provider fetches the completed forms once
 * and caches them in forms. Picking a category stores its id in selectedFormId and calls
 * refreshUI, which reloads the adapter from page 1. createFormFilter must run before any reload,
 * because refreshUI and loadItems both dereference formFilter.
 */
package com.jalladex.view.page.health;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage;
import com.jalladex.view.page.forms.FormResponseSummaryPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class AssessmentHistoryPage extends ClosableSubPage {

	/**
	 * Holds the FormResponse rows. It is created in initComponents and reloaded by refreshUI.
	 */
	private ResourceRecyclerAdapter<FormResponse>              responseAdapter;
	/**
	 * Completed forms cached by the first successful category fetch. They stay null until that
	 * fetch succeeds or after it fails. The filter button is enabled only when this holds at least
	 * two forms.
	 */
	@Nullable
	private       List<Form>                                   forms = null;
	/**
	 * Id of the form the list is filtered to, where null means all forms. It is sent to
	 * getCompletedFormResponses and passed to the selection page as the current choice.
	 */
	@Nullable
	private       Integer                                      selectedFormId = null;
	private       CategorySelectionSubPage.CategoryProvider    formFilter = null;

	AssessmentHistoryPage(@NonNull final MainViewController mainViewController) {
		super(mainViewController);
	}

	/**
	 * Builds the provider that supplies the filter's categories and opens the selection page. Its
	 * no-filter entry is labelled with the all_history string.
	 */
	private void createFormFilter() {
		formFilter = new CategorySelectionSubPage.CategoryProvider(mainView,
		                                                           this,
		                                                           controller.getActivity().getString(R.string.all_history)) {

			@Override
			protected CategorySelectionSubPage createPage() {
				return new CategorySelectionSubPage(AssessmentHistoryPage.this.mainView, this, selectedFormId) {

					@Override
					protected void onCategorySelected(Integer categoryId) {
						// The id is stored before refreshUI so the reload that follows requests
						// responses for the new selection.
						selectedFormId = categoryId;

						// Clearing the filter restores the default title. A non-null selection
						// does not change the title here.
						if (categoryId == null) {
							AssessmentHistoryPage.this.setTitleComponentText(controller.getActivity().getString(R.string.assessment_history));
						}
						AssessmentHistoryPage.this.refreshUI();
					}
				};
			}

			@Override
			protected float getFilterButtonSizeDp() {
				return 0f;
			}

			@Override
			protected void fetchCategories() {
				// A cached list is reused, so the API is called only while forms is still null,
				// for example on the first open or after a failed fetch.
				if (forms != null) {
					setCategoriesFromForms(forms);
					return;
				}

				AssessmentHistoryPage.this.controller.getApiManager().getCompletedForms(1, new GetRequestCallBack<ResourcesListResource<Form>>() {

					@Override
					protected void requestResult(@Nullable ResourcesListResource<Form> result) {
						// On failure the categories become an empty list and forms stays null. The
						// button therefore remains disabled, and the next fetchCategories call
						// tries again.
						if (result == null) {
							setCategoriesFromForms(null);
						}
						else {
							forms = result.resourcesList;
							setCategoriesFromForms(result.resourcesList);
						}
					}
				});
			}

			// Maps each Form to a CategoryItem(id, name) in list order, and a null list gives no
			// categories. It then rechecks the filter button through the UI thread.
			private void setCategoriesFromForms(@Nullable final List<Form> forms) {
				List<CategorySelectionSubPage.CategoryItem> result = new ArrayList<>();
				if (forms != null) {
					for (Form form : forms) {
						result.add(new CategorySelectionSubPage.CategoryItem(form.id, form.name));
					}
				}
				setCategories(result);
				applyFilterOnUiThread();
			}
		};
	}

	/**
	 * Posts updateFilterVisibility through runOnUiThread, so request callbacks can ask for a
	 * button update from whatever thread they run on.
	 */
	private void applyFilterOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateFilterVisibility();
			}
		});
	}

	/**
	 * For example, a null forms list or one with 1 form disables the button, and 2 or more forms
	 * enable it.
	 */
	@UiThread
	private void updateFilterVisibility() {
		// The filter is only useful when there is more than one form to choose from
		formFilter.setFilterButtonEnabled(forms != null && forms.size() >= 2);
	}


	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_HISTORY_LISTING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_health_history;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.assessment_history;
	}

	@Override
	protected void initComponents(View view) {
		final REPullRecyclerView modulesList = view.findViewById(R.id.subpage_health_history_main_list_container);

		responseAdapter = new ResourceRecyclerAdapter<FormResponse>(controller.getActivity(),
		                                                            modulesList,
		                                                            UIBBaseRowItem.Params.class) {

			@Override
			protected int getViewType(@NonNull final FormResponse resource) {
				return resource.id;
			}

			@Nullable
			@Override
			protected AbstractUIBParams toParams(@NonNull final FormResponse resource) {
				// The row title is the form name. The description is the completion time,
				// converted from epoch seconds to a Moment and formatted as a date and time.
				return new UIBBaseRowItem.Params(controller.getActivity()).setTitle(resource.form_name)
				                                                 .setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) resource.response_completed_epoch)));
			}

			@Override
			protected void loadItems(final int pageNumber, final int nbItemsPerPage, @NonNull final ListCallback listCallback) {
				// Page 1 marks a fresh load, so the filter categories are reloaded and the button
				// is switched off until the responses arrive. Later pages leave the filter as it
				// is.
				if (pageNumber == 1) {
					formFilter.reload();
					formFilter.setFilterButtonEnabled(false);
				}

				controller.getApiManager().getCompletedFormResponses(selectedFormId, 1, pageNumber, nbItemsPerPage, new GetRequestCallBack<ResourcesListResource<FormResponse>>() {

					@Override
					protected void requestResult(@Nullable final ResourcesListResource<FormResponse> responses) {
						// The result, which may be null, goes straight to the list callback. The
						// filter button is then re-evaluated from the cached forms and the wait
						// view is hidden.
						listCallback.setData(responses);
						applyFilterOnUiThread();
						setWaitViewVisible(false);
					}
				});
			}

			@Override
			protected View createHeaderView() {
				return UIBlocksContainer.createUIBlock(controller.getActivity(),
				                                       new UIBEmptyStateListFooter.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_health_history_empty)
				                                                                                                       .setHintTitleText(R.string.assessment_history_empty_title))
				                        .getInflatedView();
			}
		};

		responseAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {

			@Override
			public void bind(@Nullable final AbstractUIBParams abstractUIBParams, @NonNull final ActionCallback actionCallback) {

				// The tapped row's associated object is cast back to its FormResponse. When there
				// is none, no summary page opens, but the default action still runs.
				final FormResponse response = (FormResponse) AbstractUIBParams.getAssociatedObject(abstractUIBParams);
				if (response != null) {
					openPage(new FormResponseSummaryPage(mainView, response.id));
				}

				actionCallback.performDefault();
			}
		});
		modulesList.setAdapter(responseAdapter);

		// This runs after the adapter exists but before viewAdded, whose refreshUI call needs
		// formFilter.
		createFormFilter();

		initCommonComponents(this.view);
		// At this point forms is normally still null, so the button starts disabled.
		applyFilterOnUiThread();
	}

	@Override
	public void refreshUI() {
		// The button stays off during the reload and is turned back on by the page-1 response
		// callback once at least two forms are cached.
		formFilter.setFilterButtonEnabled(false);
		responseAdapter.reload();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Every time the page is added, the response list reloads from page 1.
		refreshUI();
	}

}
