/*
 * Builds the list once in initComponents. First comes a section title naming the API environment
 * and its URL. Next come production and test rows, added when the session's client has a sandbox
 * school, and last a dev-only row. The row for the mode currently stored in the settings shows a
 * selected label and takes no clicks; the other row calls controller.setSandboxMode with its own
 * flag.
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
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

/** Switches between the client's production and test (sandbox) schools, and, in dev mode, between API environments. */
public class EnvironmentSettingsPage extends ClosableSubPage {
	
	public EnvironmentSettingsPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SETTINGS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_environment_settings;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.app_environment;
	}
	
	@Override
	protected void initComponents(View rootLayout) {
		ListView listView = rootLayout.findViewById(R.id.subpage_environment_settings_listview);
		// Two row types are registered because the list mixes a section title with plain rows.
		UIBParamsArrayAdapter adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBListSectionTitle.Params.class, UIBBaseRowItem.Params.class);
		listView.setAdapter(adapter);
		
		adapter.add(new UIBListSectionTitle.Params(controller.getActivity())
				.setTitleText(AppFlags.getApiEnvironmentName(controller.getActivity()) + " - " + AppFlags.getApiUrl(controller.getActivity())));
		
		Client client = controller.getUserSession().getSectionModel().getClient();
		// Neither environment row is added when there is no client, or when the client has no
		// sandbox school.
		if (client != null && client.getFirstSandboxSchool() != null) {
			final boolean sandbox = controller.getSettings().hasSandboxClient();
			// With hasSandboxClient true, production gets current=false and is clickable with
			// sandbox=false, while test gets current=true and shows as selected.
			adapter.add(createSandboxRow(R.string.production_environment, false, !sandbox));
			adapter.add(createSandboxRow(R.string.test_environment, true, sandbox));
		}
		
		// Added only when AppFlags.devMode is set; the row opens the environment dialog through
		// the controller.
		if (AppFlags.devMode) {
			adapter.add(new UIBBaseRowItem.Params(controller.getActivity()).setTitle(R.string.app_environment)
					.setOnClickListener(new ClickAction(AnalyticsAction.APP_ENVIRONMENT) {
						@Override
						public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
							controller.getCalendarSync().showEnvironmentDialog();
							callback.performDefault();
						}
					}));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@NonNull
	private UIBBaseRowItem.Params createSandboxRow(int titleResId, final boolean sandbox, boolean current) {
		UIBBaseRowItem.Params params = new UIBBaseRowItem.Params(controller.getActivity()).setTitle(titleResId);
		if (current) {
			params.setDescription(R.string.selected);
		} else {
			params.setOnClickListener(new ClickAction(AnalyticsAction.APP_ENVIRONMENT) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
					controller.setSandboxMode(sandbox);
					callback.performDefault();
				}
			});
		}
		return params;
	}
}
