/*
 * Shows one course's roster as a list of people split into faculty and student sections. Once the
 * page's view is added, a refresh asks the API manager for the roster of the given course id. A
 * null result closes the page with the HTTP error code. Otherwise the items are turned into row
 * params on the UI thread and loaded into the adapter built in initComponents. An empty roster
 * becomes a single empty-state row.
 */
package com.jalladex.view.page.course;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class CourseRosterPage extends ClosableSubPage {

	//Intent params
	private final int courseId;

	/**
	 * Built in initComponents and refilled by showRoster on every successful refresh, so it must
	 * exist before refreshUIImpl delivers a result.
	 */
	private UIBParamsAdapter rosterAdapter;

	CourseRosterPage(MainViewController mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_ROSTER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_course_roster;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.course_roster;
	}

	@Override
	protected void initComponents(View view) {

		RecyclerView rosterListView = view.findViewById(R.id.subpage_course_roster_listview);

		// The adapter is given the three param classes it may receive, which are exactly the kinds
		// buildRosterParams produces: section titles, the empty-state footer and person rows.
		rosterAdapter = new UIBParamsAdapter(
				controller.getActivity(),
				UIBListSectionTitle.Params.class,
				UIBEmptyStateListFooter.Params.class,
				UIBImageRowItem.Params.class
		);

		rosterListView.setAdapter(rosterAdapter);
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable refreshEnded) {

		// The wait view is shown before the request and hidden only on the success path below.
		setWaitViewVisible(true);

		controller.getApiManager().getSchoolCourseRoster(courseId, new GetRequestCallBack<ResourcesListResource<CourseRosterItem>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<CourseRosterItem> result, final int httpErrorCode, final String errorMessage) {
				handleRoster(result, httpErrorCode, errorMessage);
			}

			protected void handleRoster(@Nullable final ResourcesListResource<CourseRosterItem> resources, final int httpErrorCode, String errorMessage) {

				// A null list means the request failed, so the page closes using the HTTP error
				// code instead of showing anything.
				if (resources == null) {
					closeSubPageWithHttpErrorCode(httpErrorCode);
					return;
				}

				// The result is handled on the request's callback thread, while showRoster touches
				// the adapter and is marked to run on the UI thread.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRoster(resources.resourcesList);
					}
				});

				refreshEnded.run();
				setWaitViewVisible(false);
			}
		});
	}

	@UiThread
	private void showRoster(@NonNull List<CourseRosterItem> courseRosterList) {

		// Clearing first makes each refresh replace the list rather than append to it.
		rosterAdapter.clearItems();

		List<AbstractUIBParams> rowParams = buildRosterParams(courseRosterList);
		for (AbstractUIBParams param : rowParams) {
			rosterAdapter.addItem(param);
		}

		rosterAdapter.notifyDataSetChanged();
	}

	private List<AbstractUIBParams> buildRosterParams(@NonNull List<CourseRosterItem> courseRosterList) {

		List<AbstractUIBParams> rowParams = new ArrayList<>();

		// An empty roster yields only the empty-state footer, with no section titles.
		if (courseRosterList.isEmpty()) {

			rowParams.add(new UIBEmptyStateListFooter.Params(controller.getActivity())
					.setHintTitleText(R.string.roster_empty_placeholder_text_title)
					.setHintBodyText(R.string.roster_empty_placeholder_text_body)
					.setIconImageResId(2131231057));

			return rowParams;
		}

		boolean facultySectionBuilt = false;
		boolean studentsSectionBuilt = false;

		// Each section title is added just before the first item of its kind, so grouping follows
		// the list's order. For faculty A, student B, faculty C the rows are Faculty, A, Students,
		// B, C.
		for (CourseRosterItem item : courseRosterList) {

			if (item.is_faculty && !facultySectionBuilt) {
				rowParams.add(new UIBListSectionTitle.Params(controller.getActivity())
						.setTitleTextResId(R.string.roster_section_title_faculty));
				facultySectionBuilt = true;
			}

			if (!item.is_faculty && !studentsSectionBuilt) {
				rowParams.add(new UIBListSectionTitle.Params(controller.getActivity())
						.setTitleTextResId(R.string.roster_section_title_students));
				studentsSectionBuilt = true;
			}

			// Every person gets the same image, and the title joins first and last name with one
			// space.
			rowParams.add(new UIBImageRowItem.Params(controller.getActivity())
					.setImage(new ImageSource(2131231230))
					.setTitle(item.first_name + " " + item.last_name));
		}

		return rowParams;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Adding the view starts the first roster load.
		refreshUI();
	}

}
