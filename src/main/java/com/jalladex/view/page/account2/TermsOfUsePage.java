/*
 * Read-only page that renders the session client's terms-of-use HTML with clickable links. When
 * the session has no client, the text view keeps whatever its layout gives it.
 */
package com.jalladex.view.page.account2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class TermsOfUsePage extends ClosableSubPage {
    
    /**
     * Package-private, so only classes in this package can open it.
     */
    TermsOfUsePage(@NonNull MainViewController mainView) {
        super(mainView);
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.terms_of_use;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_terms_of_use;
    }
    
    @Override
    protected void initComponents(View rootLayout) {
        TextView tosTextView = rootLayout.findViewById(R.id.subpage_terms_of_use_textview);
        Client client = controller.getUserSession().getSectionModel().getClient();
        
        if (client != null) {
            // Disables auto-detected links so only the HTML's anchors act as links;
            // LinkMovementMethod makes them respond to taps.
            tosTextView.setAutoLinkMask(0);
            tosTextView.setText(UiUtils.fromHtml(client.getTosHTMLText()));
            tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.TERMS_OF_USE;
    }
}
