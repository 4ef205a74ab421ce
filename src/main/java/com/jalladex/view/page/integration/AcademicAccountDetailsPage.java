/*
 * Shows a read-only list of details for the linked academic account and the current user, with a
 * header naming the integration and a footer holding an unlink button. initComponents builds the
 * header and footer, gathers title/description row builders in a fixed order, and hands them to an
 * adapter that renders every row as non-selectable. The unlink button is hidden when the
 * integration allows app auth. Otherwise a click opens a confirmation dialog whose Yes action
 * starts an asynchronous account deletion and closes the page.
 */
package com.jalladex.view.page.integration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class AcademicAccountDetailsPage extends ClosableSubPage {

	/**
	 * Used only from the unlink confirmation, to start the asynchronous account deletion.
	 */
	@NonNull private final AcademicAccountIntegration service;
	@NonNull private final IntegrationData      		  	  integrationData;
	@NonNull private final AcademicAccount                    academicAccount;

	AcademicAccountDetailsPage(MainViewController controller, @NonNull AcademicAccountIntegration serivce, @NonNull IntegrationData integrationData, 
			@NonNull AcademicAccount academicAccount) {
		super(controller);
		this.service          = serivce;
		this.integrationData  = integrationData;
		this.academicAccount   = academicAccount;
	}

	/**
	 * Each detail row is a title plus a long description, so one row can carry several lines of
	 * text.
	 */
	private static SimpleListElementBuilder createDetailItem(String title, String description) {
		return new SimpleListElementBuilder().setTitle(title).setLongDescription(description);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ACADEMIC_ACCOUNT_DETAILS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_academic_account_details;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.account;
	}


	@Override
	@SuppressWarnings("unchecked")
	protected void initComponents(View rootView) {
		final ListView listView = (ListView) rootView.findViewById(R.id.subpage_academic_account_details_listview);
		listView.setFooterDividersEnabled(false);
		// The header is inflated against the list but not attached to it, so the list's layout
		// params apply and addHeaderView can place it.
		View headerView = controller.getActivity().getLayoutInflater().inflate(R.layout.subpage_academic_account_details_header, listView, false);
		((TextView) headerView.findViewById(R.id.subpage_academic_account_details_header_prompt_textview)).setText(controller.getActivity().
				getString(R.string.you_can_only_modify_your_information_from_integration_x, integrationData.integration_short_name));
		View footerView = controller.getActivity().getLayoutInflater().inflate(R.layout.subpage_academic_account_details_footer, listView, false);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		View unbindButton = footerView.findViewById(R.id.subpage_academic_account_details_unbind_button);
		// When the integration allows app auth, the button is hidden and the account cannot be
		// unlinked from this page.
		if (integrationData.allow_app_auth) {
			unbindButton.setVisibility(View.GONE);
		} else {
			unbindButton.setOnClickListener(new ClickAction(AnalyticsAction.UNBIND_INTEGRATION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
					unlinkAccount();
					actionCallback.performDefault();
				}
			});
		}
		// Rows appear in this order: account username, secondary emails, name, academic year, then
		// addresses in the user's own order.
		List<SimpleListElementBuilder> items = new ArrayList<>();
		items.add(createDetailItem(controller.getActivity().getString(R.string.account), academicAccount.username));
		// With no current user, the list holds only the account row.
		User user = controller.getUserService().getCurrentUser(); 
		if (user != null) {
			if (!user.secondary_emails.isEmpty()) {
				List<String> emails = new ArrayList<>();
				for (UserSecondaryEmail secondaryEmail : user.secondary_emails) {
					emails.add(secondaryEmail.secondary_email);
				}
				// All secondary emails share one row, one per line; for example, two emails become
				// two lines under a single title.
				items.add(createDetailItem(controller.getActivity().getString(R.string.secondary_emails), CommonUtils.join(emails, "\n")));
			}
			// The Name row shows the user's username, not a display name.
			items.add(createDetailItem(controller.getActivity().getString(R.string.name), user.username));
			if (! CommonUtils.isEmpty(user.academic_year))
				items.add(createDetailItem(controller.getActivity().getString(R.string.academic_year), user.academic_year));
			if (!user.addresses.isEmpty()) {
				for (UserPersonalAddress address : user.addresses) {
					// address type 1 is the primary address, 0 the secondary one; other types are skipped
					if (address.address_type == 1) {
						items.add(createDetailItem(controller.getActivity().getString(R.string.primary_address), User.getAddressToString(address)));
					} else if (address.address_type == 0) {
						items.add(createDetailItem(controller.getActivity().getString(R.string.secondary_address), User.getAddressToString(address)));
					}
				}
			}	
		}
		listView.setAdapter(new StyledArrayAdapter<SimpleListElementBuilder>(controller.getActivity(), android.R.layout.simple_list_item_1, items) {

			@Override
			@NonNull
			public View createItemView(int position, View convertView, ViewGroup parent) {
				SimpleListElementHolder itemHolder = UserRowViews.createRowFromBuilder(controller, convertView, parent, getItem(position));
				// Replaces whatever height the shared row layout sets, so rows grow to fit
				// multi-line descriptions.
				itemHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// 8 dp is converted to pixels for the current screen and used as both the title's
				// top margin and the description's bottom margin.
				int margin10dp = (int) UiUtils.dpToPx(controller.getActivity(), 8);
				ViewGroup.MarginLayoutParams titleTextlayoutParams = (ViewGroup.MarginLayoutParams) itemHolder.titleText.getLayoutParams();
				ViewGroup.MarginLayoutParams descriptionTextlayoutParams = (ViewGroup.MarginLayoutParams) itemHolder.longDescriptionText.getLayoutParams();
				titleTextlayoutParams.topMargin = margin10dp;
				descriptionTextlayoutParams.bottomMargin = margin10dp;
				// Long descriptions are capped at ten lines; an email list longer than that is cut
				// off.
				itemHolder.longDescriptionText.setMaxLines(10);
				return itemHolder.rootView;
			}

			@Override
			protected boolean isSelectableItem(int position) {
				// No row can be selected, since every row is for display only.
				return false;
			}
		});
	}

	/**
	 * Only the Yes action does anything; choosing No just dismisses the dialog.
	 */
	private void unlinkAccount() {
		UiUtils.showDialog(new DialogBuilder(controller.getActivity())
		.setTitleResId(R.string.unlink_account)
		.setMessageResId(R.string.unlink_account_confirmation_message)
		.setYesTextResId(R.string.yes)
		.setNoTextResId(R.string.no)
		.setYesAction(new Runnable() {
			@Override
			public void run() {
				// The page closes right away without waiting for the deletion result.
				service.deleteAccountAsync();
				closeSubPage();
			}
		}));
	}
}
