/*
 * Phone row built on the left neutral-color icon row: setting a number in Params also makes it the
 * row title, and applyParams hides the row when the number is empty. With a number, the row
 * becomes clickable through a ClickAction tagged with an analytics action, which asks the main
 * activity's controller to place the call.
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

public class UIBPhone extends AbstractUIBLeftNeutralColorIconRowItem<UIBPhone.Params> {

    /**
     * Takes a MainActivity because the click handler later casts context to it.
     */
    UIBPhone(@NonNull MainActivity activity) throws Throwable {
        super(activity);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);

        // Captured in a local so the listener keeps the number from this applyParams call.
        String phoneNumber = params.phoneNumber;
        if (CommonUtils.isEmpty(phoneNumber)) {
            // Returns early, so a hidden row keeps whatever click listener it had before.
            setVisible(false);
            return;
        }

        setVisible(true);
        setOnClickListener(new ClickAction(AnalyticsAction.PHONE_EMAIL_WWW_CALL) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback mustBeCalledAfterEffect) {
                MainController mainController = ((MainActivity) context).getController();
                // With no controller the click does nothing, and performDefault is not called.
                if (mainController != null) {
                    if (CommonUtils.isEmpty(phoneNumber)) {
                        return;
                    }
                    mainController.callPhone(phoneNumber);
                    mustBeCalledAfterEffect.performDefault();
                }
            }
        });
    }

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPhone> {

        @Nullable private String phoneNumber;

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getIconImageResId() {
            return 2131231232;
        }

        /**
         * Also sets the title to the same string, so the visible text matches the number that gets
         * dialed.
         */
        public Params setPhoneNumber(@Nullable String phoneNumber) {
            this.phoneNumber = phoneNumber;
            setTitle(phoneNumber);
            return this;
        }
    }
}
