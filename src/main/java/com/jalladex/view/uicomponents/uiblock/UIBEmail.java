/*
 * Email row that hides itself when no address is set and otherwise opens an email to that address
 * on click. setEmail stores the address and also uses it as the row title. applyParams runs the
 * base applyParams first, then sets visibility and installs the click action.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;

public class UIBEmail extends AbstractUIBLeftNeutralColorIconRowItem<UIBEmail.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBEmail> {
		
		private @Nullable String email;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId()	{
			return 2131231201;
		}
		
		/**
		 * Setting only the title leaves email null, and applyParams then hides the row, so the
		 * address has to come through this setter.
		 */
		public Params setEmail(@Nullable String email) {
			this.email = email;
			super.setTitle(email);
			return this;
		}
		
	}
	
	UIBEmail(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		// Copied into a final local so the click action below keeps the address it was built with.
		final String emailAddress 	= params.email;
		
		if (CommonUtils.isEmpty(emailAddress)) {
			setVisible(false);
		} else {
			setVisible(true);
			
			// The action checks the controller and the address again at click time and calls
			// performDefault only after sendEmail has been requested.
			setOnClickListener(new ClickAction(AnalyticsAction.PHONE_EMAIL_WWW_MAIL) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
					// Requires the block's context to be a MainActivity; the controller comes from
					// that activity rather than from MainController.fromContext.
					MainActivity activity = (MainActivity) UIBEmail.this.context;
					MainController controller = activity.getController();
					if (controller == null) { return; }
					
					if (CommonUtils.isEmpty(emailAddress)) { return; }
					
					controller.sendEmail(emailAddress);
					actionCallback.performDefault();
				}
			});
		}
	}
	
}
