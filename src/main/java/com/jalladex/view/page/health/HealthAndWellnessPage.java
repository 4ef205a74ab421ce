/*
 * Builds the health menu as a list of icon rows. Each row is added only when the user session's
 * section model enables that feature: campus pass, assessment history, location log, and a
 * testing-center campus link. All rows are added in viewAdded, in that fixed order. Each row
 * carries its own click action, which opens the matching page or link and then performs the
 * default action.
 */
package com.jalladex.view.page.health;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.page.common.RecyclerListPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.readyeducation.vistacollege.R;

public class HealthAndWellnessPage extends RecyclerListPage {

	public HealthAndWellnessPage(@NonNull final MainViewController mainViewController) {
		super(mainViewController);
	}

	@NonNull
	@Override
	protected HeaderFooterAdapter createAdapter() {
		// Every item is drawn as a UIBLeftIconRowItem.
		return new UIBParamsAdapter(controller.getActivity(), UIBLeftIconRowItem.Params.class);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_AND_WELLNESS_HOME;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.health_and_wellness;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		// The feature flags and the testing-center link are read afresh from the section model
		// each time the view is added.
		final SchoolInfoCache schoolInfo = controller.getUserSession().getSectionModel();
		// The adapter-level binder is cleared, so taps are handled only by each row's own
		// ClickAction, which is tagged ROW_SELECTION for analytics.
		adapter.setItemBinder((ItemBinder) null);
		if (schoolInfo.isCtHealthPassEnabled()) {
			// For example, with only the pass and contact-log flags set, the list shows two rows:
			// campus pass first, then location log.
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setTitle(R.string.my_campus_pass)
			                                                             .setIconImageResId(R.drawable.ic_health_pass)
			                                                             .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {

				                                                             @Override
				                                                             public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					                                                             openPage(new HealthPassPage(mainView));
					                                                             actionCallback.performDefault();
				                                                             }
			                                                             }));
		}

		if (schoolInfo.isCtHealthHistoryEnabled()) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setTitle(R.string.assessment_history)
			                                                             .setIconImageResId(R.drawable.ic_health_history)
			                                                             .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {

				                                                             @Override
				                                                             public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					                                                             openPage(new AssessmentHistoryPage(mainView));
					                                                             actionCallback.performDefault();
				                                                             }
			                                                             }));
		}

		if (schoolInfo.isCtContactLogEnabled()) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setTitle(R.string.location_log)
			                                                             .setIconImageResId(R.drawable.ic_health_contact)
			                                                             .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {

				                                                             @Override
				                                                             public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					                                                             openPage(new LocationLogPage(mainView));
					                                                             actionCallback.performDefault();
				                                                             }
			                                                             }));
		}

		// The link is held in a final local so the click action can open that same link later.
		// With no link configured, the row is left out.
		final CampusLink testingCenterLink = schoolInfo.getCtTestingCenterLink();
		if (testingCenterLink != null) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setTitle(R.string.testing_centers)
			                                                             .setIconImageResId(R.drawable.ic_health_testing)
			                                                             .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {

				                                                             @Override
				                                                             public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					                                                             CampusLinkPage.openLink(mainView, testingCenterLink);
					                                                             actionCallback.performDefault();
				                                                             }
			                                                             }));
		}

		// The list is notified once, after all conditional rows have been added.
		adapter.notifyDataSetChanged();
	}

}
