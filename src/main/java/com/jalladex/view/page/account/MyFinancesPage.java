/*
 * Shows the signed-in user's finance record on a closable sub-page. Adding the view calls
 * refreshUI, and refreshUIImpl requests the record from the API manager. The result is handed to
 * showFinance on the UI thread, which fills the balance, secondary balance and hold views, or
 * replaces the container's contents with an empty state when no record came back. The afterRefresh
 * callback runs only after the views have been updated.
 */
package com.jalladex.view.page.account;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class MyFinancesPage extends ClosableSubPage {

	/**
	 * Bound in initComponents; showFinance dereferences these, so the views must be initialised
	 * before any result arrives.
	 */
	private LinearLayout financeContainer;
	private TextView balanceText;
	private REListSectionHeader secondaryBalanceTitle;
	private TextView secondaryBalanceText;
	private TextView holdText;

	public MyFinancesPage(@NonNull MainViewController mainView) {
		super(mainView);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.MY_FINANCES; }

	@Override
	protected int getLayoutID() { return R.layout.subpage_my_finances; }

	@Override
	protected int getTitleStringResId() { return R.string.my_finances; }

	@Override
	protected void initComponents(View contentView) {
		financeContainer	= (LinearLayout) findViewById(R.id.subpage_my_finances_account_main_container);
		balanceText			= (TextView) findViewById(R.id.subpage_my_finances_account_balance_textview);
		secondaryBalanceTitle = (REListSectionHeader) findViewById(R.id.subpage_my_finances_secondary_balance_title);
		secondaryBalanceText = (TextView) findViewById(R.id.subpage_my_finances_secondary_balance_textview);
		holdText		    = (TextView) findViewById(R.id.subpage_my_finances_account_hold_textview);
	}

	/**
	 * Fills the page from aFinance, or with null swaps the container's children for a dollar-icon
	 * empty state. In both cases the wait view is hidden.
	 */
	private void showFinance(@Nullable UserFinance aFinance) {
		if (aFinance == null) {
			// Clears the balance and hold views out of the container so that only the empty-state
			// message remains visible.
			financeContainer.removeAllViews();
			View emptyView = PagingListAdapter.createEmptyStateFooter(controller.getActivity(), R.drawable.empty_view_icon_dollar, controller.getActivity().getString(R.string.financial_information_not_available), null, null);
			UiUtils.setBackgroundCompat(emptyView, (Drawable) null);
			financeContainer.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else {
			// Builds the text as currency, a space, then amount; for example currency "CAD" and
			// balance "12.5" give "CAD 12.5".
			balanceText.setText(aFinance.balance_currency+" "+aFinance.balance);
			secondaryBalanceTitle.setText(aFinance.secondary_balance_name);
			secondaryBalanceText.setText(aFinance.secondary_balance_currency +" "+aFinance.secondary_balance);
			// A true hold flag selects the "hold effective" string and false selects the "no hold"
			// string.
			holdText.setText(aFinance.hold?R.string.account_hold_effective:R.string.no_account_hold);
		}

		setWaitViewVisible(false);
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable afterRefresh) {
		controller.getApiManager().getUserFinance(new GetRequestCallBack() {
			@Override
			protected void requestResult(@Nullable Object result, int error, String desc) {
				onFinanceResult((UserFinance)result, error, desc);
			}

			protected void onFinanceResult(@Nullable final UserFinance aFinance, int error, String desc) {
				// A null record with error 404 is treated as "no data" and leads to the empty
				// state. Any other null result closes the sub-page, and showFinance(null) is still
				// posted afterwards.
				if(aFinance == null && error != 404){
					closeSubPage();
				}

				// View updates and afterRefresh are posted to the UI thread because Android views
				// may only be touched there.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFinance(aFinance);
						afterRefresh.run();
					}
				});
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		refreshUI();
	}
}
