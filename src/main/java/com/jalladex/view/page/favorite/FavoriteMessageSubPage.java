/*
 * Builds a fixed-layout message sub-page with a tinted dot behind an icon, an optional title, a
 * message, optional details text and a close button. Subclasses supply every value through the
 * constructor. getSubLayoutID names the layout, and initSubComponents binds the stored values into
 * it. Taps outside the page do not close it. The close button calls closeSubPage, which the
 * subclasses here override so that they can run work when the page is dismissed.
 */
package com.jalladex.view.page.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.TransparentBackgroundPage;
import com.readyeducation.vistacollege.R;

public abstract class FavoriteMessageSubPage extends TransparentBackgroundPage {
    
    @DrawableRes private final int iconRes;
    /**
     * Null hides the title view; otherwise it holds a string resource id.
     */
    @Nullable @StringRes private final Integer titleRes;
    @StringRes private final int messageRes;
    @ColorRes private final int iconColorRes;
    /**
     * Plain text rather than a resource, so callers can pass strings they build at runtime; null
     * hides the details view.
     */
    @Nullable private final String detailsText;
    
    /**
     * Package-private, so only subclasses in this package can create one.
     */
    FavoriteMessageSubPage(@NonNull MainViewController controller, @ColorRes int iconColorRes, @DrawableRes int iconRes, @StringRes @Nullable Integer titleRes, @StringRes int messageRes, @Nullable String detailsText) {
        super(controller);
        this.iconColorRes = iconColorRes;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.detailsText = detailsText;
    }
    
    @Override
    protected int getSubLayoutID() {
        return R.layout.subpage_user_favorite_message;
    }
    
    @Override
    protected void initSubComponents(@NonNull View layout) {
        // The icon container's background becomes a DotDrawable in the resolved colour, which sits
        // behind the icon loaded next.
        UiUtils.setBackgroundCompat(layout.findViewById(R.id.subpage_user_favorite_message_icon_container), new DotDrawable(UiUtils.getColorRes(controller.getActivity(), iconColorRes)));
        
        ImageLoader.showResource(controller.getActivity(),
                (ImageView) layout.findViewById(R.id.subpage_user_favorite_icon_view),
                iconRes);
        
        final TextView my_favorite_title_textview = (TextView) layout.findViewById(R.id.subpage_user_favorite_title_textview);
        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default.
        if (titleRes == null) {
            my_favorite_title_textview.setVisibility(View.GONE);
        }
        else {
            my_favorite_title_textview.setVisibility(View.VISIBLE);
            my_favorite_title_textview.setText(titleRes);
        }
        
        ((TextView) layout.findViewById(R.id.subpage_user_favorite_message_textview)).setText(messageRes);
        
        final TextView my_favorite_details_textview = (TextView) layout.findViewById(R.id.subpage_user_favorite_details_textview);
        if (detailsText == null) {
            my_favorite_details_textview.setVisibility(View.GONE);
        }
        else {
            my_favorite_details_textview.setVisibility(View.VISIBLE);
            my_favorite_details_textview.setText(detailsText);
        }
        
        // closeSubPage runs before performDefault, so any subclass override of closeSubPage has
        // finished before the click's default handling.
        layout.findViewById(R.id.subpage_user_favorite_message_close_button).setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.performDefault();
            }
        });
    }
    
    /**
     * Returning false keeps outside taps from dismissing the page, which leaves the close button
     * as the way out.
     */
    @Override
    protected boolean canClickOutSideToClose() {
        return false;
    }
}
