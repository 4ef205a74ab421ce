/*
 * Shows the sign-in banner for an integration: its icon, its optional credential prompt text and a
 * button whose text and click action come from the subclass. When there is no integration data,
 * the banner is hidden and nothing else is set up. The owner can later change the visibility of
 * headerContainer to switch the banner on or off.
 */
package com.jalladex.view.page.integration;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithScaledBackground;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

abstract class IntegrationSignInHeader {
    /**
     * Exposed so the owning page can show or hide the whole banner after construction.
     */
    public final View headerContainer;

    IntegrationSignInHeader(@NonNull Context context, @NonNull View parsedLayout, @Nullable IntegrationData integration) {
        headerContainer = parsedLayout.findViewById(R.id.component_integration_sign_in_header_container);

        ViewWithScaledBackground headerIcon = (ViewWithScaledBackground) parsedLayout.findViewById(R.id.component_integration_sign_in_header_banner_icon);
        TextView promptText = (TextView) parsedLayout.findViewById(R.id.component_integration_sign_in_header_prompt_text);
        TextView signInButton = (TextView) parsedLayout.findViewById(R.id.component_integration_sign_in_header_sign_in_button);

        // The three child views are looked up before this check but are left untouched when there
        // is no integration, so the button then has no text and no listener.
        if (integration == null) {
            headerContainer.setVisibility(View.GONE);
            return;
        }

        String promptTextString = integration.app_credential_prompt_text;
        // An empty or missing prompt hides the prompt view instead of showing blank text.
        if (CommonUtils.isEmpty(promptTextString)) {
            promptText.setVisibility(View.GONE);
        } else {
            promptText.setText(promptTextString);
        }

        ImageLoader.showSource(context, headerIcon, MainController.getIntegrationIcon(integration));

        // getButtonText is called from this constructor, so an implementation must not depend on
        // fields of its own subclass, which are not yet set at this point in construction.
        signInButton.setText(getButtonText());
        signInButton.setOnClickListener(new ClickAction(AnalyticsAction.INTEGRATION_SIGN_IN) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                // The ClickAction is tagged INTEGRATION_SIGN_IN; the subclass decides what happens
                // next and is given the action callback to finish the action.
                onSignInClicked(actionCallback);
            }
        });
    }

    protected abstract String getButtonText();

    protected abstract void onSignInClicked(ActionCallback actionCallback);
}
