/*
 * Builds a fixed About list in a sub page under the settings analytics context. It has three rows:
 * the app name with its version string, a row that opens the terms of use as a further sub page,
 * and a row that opens the privacy policy link. The rows are added once in initComponents and are
 * not rebuilt afterwards.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.readyeducation.vistacollege.R;

public class AboutPage extends ClosableSubPage {
	
	public AboutPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SETTINGS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_about;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.about;
	}
	
	@Override
	protected void initComponents(View rootLayout) {
		ListView listView = rootLayout.findViewById(R.id.subpage_about_listview);
		// The adapter is built for UIBBaseRowItem.Params, the row type that every row below uses.
		UIBParamsArrayAdapter adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBBaseRowItem.Params.class);
		listView.setAdapter(adapter);
		
		// This row sets no click listener and only shows the name and version.
		adapter.add(new UIBBaseRowItem.Params(controller.getActivity()).setTitle(AppFlags.getAppName(controller.getActivity()))
				.setDescription(AppFlags.getAppVersionString(controller.getActivity())));
		
		adapter.add(new UIBBaseRowItem.Params(controller.getActivity()).setTitle(R.string.terms_of_use)
				.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						openPage(new TermsOfUsePage(mainView));
						callback.performDefault();
					}
				}));
		
		adapter.add(new UIBBaseRowItem.Params(controller.getActivity()).setTitle(R.string.privacy_policy)
				.setOnClickListener(new ClickAction(AnalyticsAction.PRIVACY_POLICY_BUTTON) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						// The URL is read from AppFlags for this activity and handed to the
						// controller to open, instead of being shown in a page here.
						controller.openLink(AppFlags.getPrivacyPolicyUrl(controller.getActivity()));
						callback.performDefault();
					}
				}));
		
		// Redraws the list once, after all three rows are in place, rather than after each add.
		adapter.notifyDataSetChanged();
	}
}
