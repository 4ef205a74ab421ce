/*
 * Renders a ReadyRichText as a scrolling list that fills this frame. The constructors build a
 * recycler view and an adapter, which comes from the MainController found through the context.
 * When no controller is found the adapter is null and setContent leaves the view empty. setContent
 * rebuilds the list: structured rows are mapped by content class to UI block params, and plain
 * text is used when no structured content exists. The link analytics extra is read only when
 * params are built, so it must be set before setContent to reach text and card rows.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV1;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCard;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImage;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowText;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowYoutubeVideo;

public class RERichTextView extends FrameLayout {
    @NonNull
    private final RERecyclerView recyclerView;

    @Nullable
    private final UIBParamsAdapter adapter;

    // Used when clicking on a link
    @Nullable
    private  Integer linkClickAnalyticsExtra;

    /**
     * Each constructor sets both final fields before setupRecyclerView, which attaches the adapter
     * to the recycler.
     */
    public RERichTextView(@NonNull Context context) {
        super(context);
        this.recyclerView = createRecyclerView(context);
        this.adapter = createAdapter(context);
        setupRecyclerView();
    }

    public RERichTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.recyclerView = createRecyclerView(context);
        this.adapter = createAdapter(context);
        setupRecyclerView();
    }

    public RERichTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.recyclerView = createRecyclerView(context);
        this.adapter = createAdapter(context);
        setupRecyclerView();
    }

    @NonNull
    private static RERecyclerView createRecyclerView(@NonNull Context context) {
        return new RERecyclerView(context);
    }

    /**
     * Dispatches on the runtime class of the row content; only text and card rows carry the link
     * analytics extra. A null row or an unlisted content type gives null, which the caller skips.
     */
    @Nullable
    private AbstractUIBParams createParams(@Nullable RRTRow rrtRow) {
        if(rrtRow == null) return null;

        if(rrtRow.content instanceof RRTRowTextContent) {
            return new UIBRRTRowText.Params(getContext())
                    .setTextContent(rrtRow)
                    .setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtra);
        }

        else if(rrtRow.content instanceof RRTRowImageContent) {
            return new UIBRRTRowImage.Params(getContext()).setImageRowData(rrtRow);
        }

        else if(rrtRow.content instanceof RRTRowCardContent) {
            return new UIBRRTRowCard.Params(getContext())
                    .setCardContent(rrtRow)
                    .setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtra);
        }

        else if(rrtRow.content instanceof RRTRowYoutubeVideoContent) {
            return new UIBRRTRowYoutubeVideo.Params(getContext()).setVideoRRTRow(rrtRow);
        }

        else return null;
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Always clears first, so a null richText still notifies and removes the old rows instead of
     * leaving them shown.
     */
    private void populateAdapter(@Nullable UIBParamsAdapter adapter, @Nullable ReadyRichText richText) {
        if(adapter == null) return;
        adapter.clearItems();
        if(richText == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        RRTV1 v1 = richText.v1;
        // Without structured content, fall back to the plain text
        if (v1 == null) {
            // Wraps plain_text in a synthetic "text" row so it goes through the same text block as
            // structured rows.
            adapter.addItem(new UIBRRTRowText.Params(getContext()).setTextContent(new RRTRow(
                    "text", new RRTRowTextContent(richText.plain_text))));
        } else {
            // A non-empty content warning becomes a text row placed ahead of every child row.
            if(!CommonUtils.isEmpty(v1.content_warning_prompt)){
                adapter.addItem(new UIBRRTRowText.Params(getContext()).setTextContent(new RRTRow("text", new RRTRowTextContent(v1.content_warning_prompt))));
            }

            // Children keep their order; rows that createParams cannot map are dropped without a
            // placeholder.
            for (RRTRow rrtRow : v1.children) {
                AbstractUIBParams params = createParams(rrtRow);
                if (params == null) continue;
                adapter.addItem(params);
            }
        }

        // One full refresh after all rows are added, rather than one per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * The registered params classes are the four that createParams can produce. The null is cast
     * so the call binds to the DividerProvider parameter type.
     */
    @Nullable
    private static UIBParamsAdapter createAdapter(@NonNull Context context) {
        MainController mainController = MainController.fromContext(context);
        if(mainController == null) return null;

        UIBParamsAdapter adapter = new UIBParamsAdapter(
                mainController.getActivity(),
                UIBRRTRowText.Params.class, UIBRRTRowImage.Params.class,
                UIBRRTRowCard.Params.class, UIBRRTRowYoutubeVideo.Params.class);

        adapter.setDividerProvider((DividerProvider) null);
        return adapter;
    }

    /**
     * Replaces every row; it does nothing when the adapter could not be built.
     */
    @UiThread
    public void setContent(@Nullable ReadyRichText richText) {
        populateAdapter(adapter, richText);
    }

    /**
     * Takes effect only for rows built by later setContent calls.
     */
    public void setLinkClickAnalyticsExtraInt(@Nullable Integer linkClickAnalyticsExtraInt) {
        this.linkClickAnalyticsExtra = linkClickAnalyticsExtraInt;
    }
}
