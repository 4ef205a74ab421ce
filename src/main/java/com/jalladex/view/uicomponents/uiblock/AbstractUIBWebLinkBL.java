/*
 * Binds a web link to an icon row item. setParams hides the row when there is no URL; otherwise it
 * shows the row and attaches a click action that opens the link. ParamsWrapper collects the label,
 * URL and browser choice, and keeps the source params' title in sync as the label or URL changes.
 * The click reads the wrapper's fields when it happens, so changes made after setParams still take
 * effect.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.page.campuslinks.CampusLinkDetailsPage;

abstract class AbstractUIBWebLinkBL {

    private static void actionOpenWebsite(@NonNull Context context, @NonNull final ParamsWrapper params) {
        // The context is cast to MainActivity, so the row must live in that activity. An empty URL
        // at click time does nothing.
        MainController mainController = ((MainActivity) context).getController();
        if (mainController == null) {
            return;
        }

        if (CommonUtils.isEmpty(params.linkUrl)) {
            return;
        }

        // The external browser is the default; otherwise the link opens in an in-app details page
        // built from the label and URL.
        if (params.openInExternalBrowser) {
            mainController.openWebUrl(params.linkUrl);
        } else {
            mainController.getPageStack().pushPage(new CampusLinkDetailsPage(
                    mainController.getPageStack(),
                    new CampusLink(params.linkLabel, params.linkUrl)
            ));
        }
    }


    static void setParams(@NonNull final AbstractUIBIconRowItem uib, @NonNull final ParamsWrapper params) {
        if (CommonUtils.isEmpty(params.linkUrl)) {
            uib.setVisible(false);
            return;
        }

        uib.setVisible(true);

        uib.setOnClickListener(new ClickAction(AnalyticsAction.PHONE_EMAIL_WWW_BROWSE) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callBack) {
                actionOpenWebsite(uib.context, params);
                callBack.performDefault();
            }
        });
    }

    public final static class ParamsWrapper {
        @NonNull
        private final AbstractUIBIconRowItem.Params sourceParams;

        @Nullable
        String linkLabel = "";
        @Nullable
        String linkUrl;
        boolean openInExternalBrowser = true;

        public ParamsWrapper(@NonNull AbstractUIBIconRowItem.Params sourceParams) {
            this.sourceParams = sourceParams;
        }

        private void updateTitleWithLabelAndURL() {
            // Falls back to the URL when the label is empty. Because linkLabel starts empty, a
            // wrapper given only a URL titles the row with that URL.
            this.sourceParams.setTitle(CommonUtils.isEmpty(linkLabel) ? linkUrl : linkLabel);
        }

        public void setLinkLabel(@Nullable String linkLabel) {
            this.linkLabel = linkLabel;
            updateTitleWithLabelAndURL();
        }

        public void setLinkUrl(@Nullable String linkUrl) {
            this.linkUrl = linkUrl;
            updateTitleWithLabelAndURL();
        }

        public void setOpenInExternalBrowser(boolean openInExternalBrowser) {
            this.openInExternalBrowser = openInExternalBrowser;
        }

    }

}
