/*
 * Horizontal card that renders one card-type row of rich text data. The Params constructor fixes
 * the image and text styling, then setCardContent reads the row: if it holds card content with
 * link data, the link's image, name and description plus the row's gravity and paddings go into
 * the card; otherwise the card is centered, unpadded and imageless with empty text. applyParams
 * then adds a click handler that opens the link, unless Params already carries a click listener.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.CountFormatter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;

public class UIBRRTRowCard extends AbstractUIBHorizontalCard<UIBRRTRowCard.Params> {

    public UIBRRTRowCard(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);

        final CampusLink campusLink = params.campusLink;
        // Copied into finals so the anonymous listener captures the values from this call.
        final Integer linkClickAnalyticsExtraInt = params.linkClickAnalyticsExtraInt;
        // An explicit listener from Params wins; the link click is only a fallback, and no
        // listener is added when there is no link.
        if (params.onClickListener == null && campusLink != null) {
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Goes through the text row's shared link handler with the card-click
                    // analytics action and the optional extra int.
                    UIBRRTRowText.handleCampusLinkClick(context, campusLink, AnalyticsAction.RICH_TEXT_CARD_CLICK, linkClickAnalyticsExtraInt);
                }
            });
        }
    }

    public static class Params extends AbstractUIBHorizontalCard.Params<UIBRRTRowCard> {
        @Nullable
        private CampusLink campusLink;
        @Nullable
        private Integer    linkClickAnalyticsExtraInt;

        /**
         * Defaults are set in the constructor, so later setter calls can still override them.
         */
        public Params(@NonNull Context context) {
            super(context);

            setImageMarginBottomDip(0);
            setImageMarginLeftDip(0);
            setImageMarginTopDip(0);
            setHasImageOutline(false);
            setTargetImageRoundingRadiusDip(0);
            // The image is 70 dip square-target with no top, left or bottom margin, no outline and
            // no rounding.
            setTargetImageDimensionDip(70);
            setTitleTextStyle(FontManager.FontStyle.BOLD);
            setTitleTextSizeSP(16.0F);
            setDescriptionTextSizeSP(14.0F);

        }

        public Params setCardContent(@Nullable RRTRow rrtRow) {
            // A null row or any content type other than card content counts as no content.
            final RRTRowCardContent rrtRowCardContent = (rrtRow == null || !(rrtRow.content instanceof RRTRowCardContent)) ? null
                    : (RRTRowCardContent) rrtRow.content;

            // Start empty so a missing link yields empty title and description instead of
            // leftovers from an earlier call.
            String rowDescription = "";
            String rowTitle = "";
            if (rrtRowCardContent == null || rrtRowCardContent.link_data == null) {
                campusLink = null;
                setCardGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                setCardLeftMarginDip(0);
                setCardRightMarginDip(0);
                setCardTopMarginDip(0);
                setCardBottomMarginDip(0);
                setImage(null);
            } else {
                campusLink = rrtRowCardContent.link_data;
                // Row paddings become card margins; for example padding_left 8 gives an 8 dip left
                // margin.
                setCardGravity(CountFormatter.getGravity(rrtRow));
                setCardLeftMarginDip(rrtRow.padding_left);
                setCardRightMarginDip(rrtRow.padding_right);
                setCardTopMarginDip(rrtRow.padding_top);
                setCardBottomMarginDip(rrtRow.padding_bottom);
                // The image comes from the link's img_url, not from a field on the row itself.
                setImage(new ImageLoader.ImageSource(rrtRowCardContent.link_data.img_url));
                rowDescription = rrtRowCardContent.link_data.description;
                rowTitle = rrtRowCardContent.link_data.name;
            }
            setTitle(rowTitle);
            setDescription(rowDescription);

            return this;
        }

        public Params setLinkClickAnalyticsExtraInt(@Nullable Integer linkClickAnalyticsExtraInt) {
            this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
            return this;
        }

    }

}
