/*
 * Shows a read-only summary of one submitted form response: its completion date, how it was
 * collected, and each answered block with its answer. refreshUIImpl fetches the response, then
 * that form's blocks, indexes the blocks by id and posts populateSummary to the UI thread. If
 * either fetch returns nothing, the page closes with that request's status code. populateSummary
 * rebuilds the adapter's rows from scratch, and buildBlockRow picks the answer row's kind from
 * each block's type.
 */
package com.jalladex.view.page.forms;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockMultiResponse;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockNoQuestion;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormResponseSummaryPage extends ClosableSubPage {
    /**
     * Id of the response to fetch; it is also logged as the page-view extra id.
     */
    private final int formResponseId;

    /**
     * Created in initComponents and refilled by populateSummary.
     */
    private UIBParamsAdapter summaryAdapter;

    public FormResponseSummaryPage(@NonNull MainViewController mainView, int formResponseId) {
        super(mainView);

        this.formResponseId = formResponseId;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_form_response_summary;
    }

    @Override
    @Nullable
    protected Integer getLogEventPageViewedExtraId() {
        return formResponseId;
    }

    @Override
    public @NonNull
    AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.FORM_RESPONSE_SUMMARY;
    }

    @Override
    protected int getTitleStringResId() {
        // The form name replaces this title once the response has loaded.
        return R.string.loading;
    }

    @Override
    protected void initComponents(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.subpage_form_response_summary_listview);

        // Each row that populateSummary adds is built from one of these six param classes.
        summaryAdapter = new UIBParamsAdapter(controller.getActivity(),
                UIBBaseRowItem.Params.class,
                UIBFormBlockMultiResponse.Params.class,
                UIBImageRowItem.Params.class,
                UIBListEmptySection.Params.class,
                UIBListSectionTitle.Params.class,
                UIBHorizontalSeparator.Params.class);
        // With no divider provider, rows are separated by the explicit horizontal separator rows
        // added in populateSummary.
        summaryAdapter.setDividerProvider((DividerProvider) null);
        recyclerView.setAdapter(summaryAdapter);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Each attach fetches the response again.
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        controller.getApiManager().getFormResponse(formResponseId, new GetRequestCallBack<FormResponse>() {
            // Called from requestResult below. A null response means the request failed, and
            // statusCode is used to close the page.
            protected void handleResponse(@Nullable final FormResponse formResponse, int statusCode, String errorMessage) {
                if (formResponse == null) {
                    closeSubPageWithHttpErrorCode(statusCode);
                    return;
                }
                // Blocks are fetched only after the response arrives, because the form id comes
                // from it.
                controller.getApiManager().getFormBlocks(formResponse.form_id, new GetRequestCallBack<ResourcesListResource<FormBlock>>() {
                    protected void handleBlocks(@Nullable ResourcesListResource<FormBlock> blocks, int statusCode, String errorMessage) {
                        if (blocks == null) {
                            closeSubPageWithHttpErrorCode(statusCode);
                            return;
                        }
                        // Indexing by id lets each block response find its block with one lookup.
                        final Map<Integer, FormBlock> blocksById = indexBlocksById(blocks.resourcesList);
                        controller.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateSummary(blocksById, formResponse);
                            }
                        });
                        // onComplete runs right after posting, so it can run before
                        // populateSummary has built the rows.
                        onComplete.run();
                    }

                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<FormBlock> resourceObject, int statusCode, String errorMessage) {
                        handleBlocks((ResourcesListResource<FormBlock>) resourceObject, statusCode, errorMessage);
                    }
                });
            }

            @Override
            protected void requestResult(@Nullable FormResponse resourceObject, int statusCode, String errorMessage) {
                // Each result, success or failure, goes to handleResponse, which tells them apart
                // by whether the resource is null.
                handleResponse((FormResponse) resourceObject, statusCode, errorMessage);
            }
        });
    }

    @UiThread
    private void populateSummary(@NonNull Map<Integer, FormBlock> indexedBlocks, @NonNull FormResponse formResponse) {
        // Old rows are cleared first so that a repeated refresh does not append a second copy.
        summaryAdapter.clearItems();
        summaryAdapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getActivity()));

        // Collection method 1 is the app, 2 is the web
        Integer textCollectionMethodResId = null;
        // Any other collection method leaves the id null, and the collected-through row is then
        // skipped.
        if (formResponse.collection_method == 2) {
            textCollectionMethodResId = R.string.form_collected_through_web_text;
        } else if (formResponse.collection_method == 1) {
            textCollectionMethodResId = R.string.form_collected_through_app_text;
        }

        // response_completed_epoch is in seconds, so it goes through fromEpochSeconds rather than
        // fromMillis.
        summaryAdapter.addItem(new UIBBaseRowItem.Params(controller.getActivity())
                .setTitleTextSizeSP(Float.valueOf(14))
                .setTitleTextStyle(FontManager.FontStyle.BOLD)
                .setDescriptionTextSizeSP(Float.valueOf(14))
                .setTitle(R.string.date)
                .setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) formResponse.response_completed_epoch))));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getActivity()));

        if (textCollectionMethodResId != null) {
            summaryAdapter.addItem(new UIBBaseRowItem.Params(controller.getActivity())
                    .setTitleTextSizeSP(Float.valueOf(14))
                    .setTitleTextStyle(FontManager.FontStyle.BOLD)
                    .setDescriptionTextSizeSP(Float.valueOf(14))
                    .setTitle(R.string.form_collected_through_hint_text)
                    .setDescription(textCollectionMethodResId)
                    .setBackgroundColor(Color.WHITE));
            summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
        }

        summaryAdapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getActivity()));

        // Rows follow the order of the response list, not the order of the form's blocks.
        for (FormBlockResponse response : formResponse.form_block_response_list) {
            addResponseBlock(indexedBlocks, response);
        }
        // A single notify after all rows are added.
        summaryAdapter.notifyDataSetChanged();

        // The title becomes the form name and the wait view hides once the rows are in place.
        setTitleComponentText(formResponse.form_name);
        setWaitViewVisible(false);
    }

    @NonNull
    private static Map<Integer, FormBlock> indexBlocksById(@NonNull List<FormBlock> allBlocks) {
        // If two blocks share an id, the later one replaces the earlier one.
        HashMap<Integer, FormBlock> indexedBlocks = new HashMap<>();
        for (FormBlock block : allBlocks) {
            indexedBlocks.put(block.id, block);
        }
        return indexedBlocks;
    }

    private void addResponseBlock(@NonNull Map<Integer, FormBlock> indexedBlocks, @Nullable FormBlockResponse response) {
        // A null response, or one whose block is not in the form's block list, adds no rows.
        if (response == null) {
            return;
        }
        FormBlock block = indexedBlocks.get(response.form_block_id);
        if (block == null) {
            return;
        }
        // The block's question text is the section title. It is added even when buildBlockRow
        // returns null, so such a block shows a title with no answer row and no separator.
        summaryAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity()).setTitleText(block.text).setBackgroundColor(Color.WHITE));
        AbstractUIBParams abstractUIBParams = buildBlockRow(block, response);
        if (abstractUIBParams != null) {
            summaryAdapter.addItem(abstractUIBParams);
            summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
        }
    }

    @Nullable
    private AbstractUIBParams buildBlockRow(@NonNull FormBlock block, @NonNull FormBlockResponse response) {
        // Block types not listed below return null.
        if (block.block_type == 0) {
            // Block without a question: show its content texts
            return new UIBBaseRowItem.Params(controller.getActivity())
                    .setTitleTextSizeSP(14f)
                    .setTitleMaxLines(Integer.MAX_VALUE)
                    .setTitle(UIBFormBlockNoQuestion.formBlockContentsTextsToString(block));
        } else if (block.block_type == 1 ||
                block.block_type == 2) {
            // Choice blocks: show the texts of the selected contents
            String answerText = joinAnswerTexts(block, response.response_form_block_content_ids);
            // A blank joined text, for example when no selected id matches a content, shows a gray
            // "none" row instead of the multi-response row.
            if(CommonUtils.isBlank(answerText)) {
                return new UIBBaseRowItem.Params(controller.getActivity())
                        .setTitleTextSizeSP(14f)
                        .setTitleMaxLines(Integer.MAX_VALUE)
                        .setTitleTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.light_gray))
                        .setTitle(R.string.none);
            }

            return new UIBFormBlockMultiResponse.Params(controller.getActivity())
                    .setFormBlockResponseAnswerText(answerText);
        } else if (block.block_type == 3 ||
                block.block_type == 4 ||
                block.block_type == 6) {
            // Text blocks: show the response data as is
            return new UIBBaseRowItem.Params(controller.getActivity())
                    .setTitleTextSizeSP(14f)
                    .setTitleMaxLines(Integer.MAX_VALUE)
                    .setTitle(response.response_data);
        } else if (block.block_type == 5) {
            // Image block: the response data is the image location
            if(CommonUtils.isEmpty(response.response_data)){
                // An image block with no image data adds only its section title.
                return null;
            }
            return new UIBImageRowItem.Params(controller.getActivity())
                    .setHasImageOutline(false)
                    .setImage(new ImageLoader.ImageSource(response.response_data))
                    .setTargetImageDimensionDip(100)
                    .setBackgroundColor(Color.WHITE);
        }

        return null;
    }

    @Nullable
    private String joinAnswerTexts(@NonNull FormBlock block, @Nullable List<Integer> answerIds) {
        // A null id list yields null rather than an empty string.
        if (answerIds == null) {
            return null;
        }
        List<String> selectedAnswers = new ArrayList<>();
        for (FormBlockContent content : block.form_block_content_list) {
            // Texts keep the block's content order, not the order of the ids. For example, ids [9,
            // 4] with contents 4 then 9 give content 4's text, a newline, then content 9's text.
            // Ids that match no content are dropped.
            if (answerIds.contains(content.id)) {
                selectedAnswers.add(content.text);
            }
        }

        return CommonUtils.join(selectedAnswers, "\n");
    }
}
