/*
 * Drives the signed-in app from the campus guide into the campaign list, opens one campaign,
 * checks its text and web link, then clicks the first visible web image in the detail pager to
 * reach the full-screen picture and its caption. The picture helper walks the view tree
 * depth-first to find that image.
 */
package com.jalladex.view.page.campaign;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.AppHarness;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Browse school campaigns (CampaignListPage, CampaignDetailPage) and view a campaign picture full screen (FullImagePage) */
public class CampaignsTest extends AppHarness {

    @Test
    public void listsCampaignsOpensOneAndShowsItsPictureFullScreen() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        scrollTo("Campaigns");
        tap("Campaigns");
        assertTrue(texts().toString(), texts().contains("Vote in the Student Union elections"));
        tap("Green Campus Week");
        List<String> details = texts();
        assertTrue(details.toString(), details.contains("Bring a reusable cup to any campus cafe all week and help us cut waste."));
        // The link is matched inside the joined text list, so it passes whether the link is a text
        // of its own or part of a longer one.
        assertTrue(details.toString(), details.toString().contains("http://127.0.0.1:8089/web/www.vista.edu/green"));
        picture(activity.findViewById(R.id.subpage_school_campaign_info_pager)).performClick();
        settle();
        find("Volunteers at the recycling station");
    }

    /**
     * Depth-first search that returns v itself if it is a shown WebImageView, otherwise the first
     * match among its children in order, and null for a leaf or a subtree with none; hidden images
     * are passed over.
     */
    private static View picture(View v) {
        if (v instanceof WebImageView && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = picture(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
