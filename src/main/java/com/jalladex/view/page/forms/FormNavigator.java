/*
 * Drives a form filled in one page per block. It loads the form and its blocks, opens a response
 * on the server, keeps the answers given so far and submits them all once a terminal block is
 * reached. loadForm builds a FormContext holding the form, its blocks and the response ID through
 * three chained requests, and later calls reuse it. Each FormBlockResponsePage reports Next and
 * Back here. onNextClicked finds the next block, asks for confirmation when the form needs it, and
 * handleBlockResponse either stores the answer and opens the next page or runs the submission as a
 * progress task. Once finalBlock is set by a successful or already-completed submission, Next and
 * Back close the form pages. handleBack ignores presses while the submitting flag is set.
 */
package com.jalladex.view.page.forms;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class FormNavigator {

    final MainViewController host;
    private final MainController controller;

    final String formId;

    /**
     * Answers stored in RAM, in page order. An answer is added when Next leaves a non-terminal
     * page, and the last one is removed when Back closes a page.
     */
    private final List<FormBlockResponse> submittedResponses = new ArrayList<>();

    /**
     * Null until loadForm's three requests succeed. onNextClicked does nothing while it is null.
     */
    @Nullable private FormContext currentContext = null;
    /**
     * Set when the submission succeeds, or when the server reports the response was already
     * completed. From then on, Next and Back close the form pages.
     */
    @Nullable private FormBlock finalBlock = null;

    /**
     * True from the start of a terminal submission until its progress task returns. handleBack
     * ignores back presses while it is set.
     */
    private boolean submitting = false;


    FormNavigator(@NonNull final MainViewController host, final String formId) {
        this.host       = host;
        this.controller = host.getController();
        this.formId     = formId;
    }

    /**
     * Fetches the response record and returns the block named as its terminal one. It returns null
     * if the request gives no result, no resource or an empty list of block responses. If the
     * terminal ID is null, findBlockById falls back to the form's initial block.
     */
    @Nullable
    private FormBlock findTerminalBlock(@NonNull final FormContext context) {
        final GetRequestCallBack<FormResponse> callBack = new GetRequestCallBack<>();
        controller.getApiManager().getFormResponse(context.responseId, callBack);

        // This waits for the server's reply and is called only from submitResponses, which itself
        // runs inside the progress task.
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<FormResponse> result = callBack.waitAndGetResult();
        if (result == null) {
            return null;
        }

        final FormResponse formResponse = result.resource;
        if (formResponse == null || formResponse.form_block_response_list.isEmpty()) {
            return null;
        }

        return findBlockById(context, formResponse.terminal_form_block_id);
    }

    @Nullable
    private FormBlock findBlockById(@NonNull final FormContext context, @Nullable final Integer blockId) {
        // A null ID stands for the form's initial block, which is how loadForm opens the first
        // page when no start block is given.
        final int id = (blockId == null)
                     ? context.form.init_form_block_id
                     : blockId;

        // Linear search through the form's blocks. The first block with a matching ID is returned,
        // and null is returned if none matches.
        for (final FormBlock block: context.blocks) {
            if (block.id == id) {
                return block;
            }
        }
        return null;
    }

    /**
     * @param currentIndex the current block position.
     * @param nextBlock the next block.
     */
    private void showNextBlock(final int currentIndex, @NonNull final FormBlock nextBlock) {
        // Posting to the pages container opens the page on the UI thread, even when the call comes
        // from the submission task.
        host.getPagesContainer().post(new Runnable() {
            @Override public void run() {
                final int nextId = nextBlock.id;
                // The page answering block position 2, for example, opens the next block at
                // position 3.
                final int nextIndex = currentIndex + 1;

                final FormBlockResponsePage nextPage = new FormBlockResponsePage(FormNavigator.this, nextIndex, nextId);
                host.openPageWithSource(nextPage, nextId);
            }
        });
    }

    /**
     * @param currentPage the current page.
     * @param currentContext the current form context.
     * @param currentIndex the current block position.
     * @param userResponse the response entered by the user.
     * @param nextBlock the next block.
     */
    private synchronized void handleBlockResponse(@NonNull final FormBlockResponsePage currentPage,
                                                  @NonNull final FormContext currentContext,
                                                  final int currentIndex,
                                                  @NonNull final FormBlockResponse userResponse,
                                                  @NonNull final FormBlock nextBlock) {
        // Answers from a page that is no longer on top are ignored; this can happen after a
        // confirmation dialog.
        if (host.getPagesContainer().getTopPage() != currentPage) {
            // page is closed, do nothing.
            return;
        }

        // A non-terminal next block keeps the answer in RAM, and nothing is sent to the server
        // yet.
        if (!nextBlock.is_terminal) {
            // NOT terminal block, store values and move forward.
            submittedResponses.add(userResponse);
            logFormData("Added RAM Form Block Response Data", submittedResponses);

            showNextBlock(currentIndex, nextBlock);
            return;
        }

        // terminal block, submit data.
        submitting = true;

        final List<FormBlockResponse> responses;
        // The sent list is a copy, so submittedResponses keeps only the stored answers and gets
        // neither the current answer nor the terminal entry.
        responses = new ArrayList<>(submittedResponses);
        responses.add(userResponse);
        // An entry for the terminal block itself is added. With two stored answers, the current
        // answer and this entry, four responses are sent.
        responses.add(new FormBlockResponse(nextBlock.id));

        logFormData("Submitting RAM Form Block Response Data", responses);

        controller.showProgress(new MainController.ProgressOptions()
                .setTask(new Runnable() {
            @Override public void run() {
                submitResponses(currentPage, currentContext, currentIndex, responses, nextBlock);
                // Cleared once submitResponses returns, on success and on each error path alike.
                submitting = false;
            }
        }));
    }

    /**
     * Blocks until the submission request completes.
     *
     * @param currentPage the current page.
     * @param currentContext the current form context.
     * @param currentIndex the current block position.
     * @param responses all the success responses entered by the user.
     * @param terminalBlock the terminal block.
     */
    private void submitResponses(@NonNull final FormBlockResponsePage currentPage,
                                 @NonNull final FormContext currentContext,
                                 final int currentIndex,
                                 final List<FormBlockResponse> responses,
                                 @NonNull final FormBlock terminalBlock) {

        final PostRequestCallBack<PlainTextResource> callBack = new PostRequestCallBack<>();
        controller.getApiManager().postFormBlockResponses(currentContext.responseId, responses, callBack);
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> requestResult = callBack.waitAndGetResult();

        // A missing result is shown as a general API error with no code.
        if (requestResult == null) {
            controller.showApiError(null);
            return;
        }

        final PlainTextResource resource = requestResult.resource;
        final int httpCode = requestResult.rawHttpResponse.responseCode;
        final String body = requestResult.rawHttpResponse.responseBody;

        // A returned resource means the server accepted the answers, and the terminal block is
        // opened as the last page.
        if (resource != null) {
            // SUCCESS! Proceed to final block.
            finalBlock = terminalBlock;
            showNextBlock(currentIndex, terminalBlock);
            return;
        }

        // validation error.
        if (currentPage.handleFormError(new Pair<>(httpCode, body))) {
            return;
        }

        // Any error other than "already completed" is shown as an API error with the HTTP code.
        if (!SLMAPIHTTPRequestResponse.isFormResponseAlreadyCompletedError(httpCode, body)) {
            controller.showApiError(requestResult.rawHttpResponse.responseCode);
            return;
        }

        // form response already completed, get the terminal block and show final dialog.
        final FormBlock terminalBlock2 = findTerminalBlock(currentContext);
        if (terminalBlock2 == null) {
            controller.showApiError(requestResult.rawHttpResponse.responseCode);
            return;
        }

        // The same action runs on Yes and on cancel, so dismissing the dialog still moves on to
        // the final block.
        final Runnable continueAction = new Runnable() {
            @Override public void run() {
                finalBlock = terminalBlock2;
                showNextBlock(currentIndex, terminalBlock2);
            }
        };

        UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
            .setMessageResId(R.string.error_message_form_response_already_submitted)
            .setCancelAction(continueAction)
            .setYesAction(continueAction));
    }

    private static void logFormData(@NonNull final String message,
                                    @NonNull final List<FormBlockResponse> formQuestionResponseList) {
        // At verbosity 0, both log lines and the JSON conversion are skipped.
        if (AppLogger.verbosity == 0) return;

        AppLogger.log(AppLogger.LogCategory.MISC, message);
        AppLogger.log(AppLogger.LogCategory.MISC, AbstractResource.resourceListToJSONArray(formQuestionResponseList).toString());
    }

    @Nullable
    FormBlock getFinalBlock() {
        return finalBlock;
    }

    /**
     * back button clicked while in the middle of form fill.
     *
     * @param currentPage the current page.
     */
    synchronized void handleBack(@NonNull final FormBlockResponsePage currentPage) {
        if (submitting) {
            // cannot go back while submitting.
            return;
        }

        final FormBlock finalBlock = getFinalBlock();

        // Once the form is finished, Back closes all form pages and passes the final block's
        // custom action.
        if (finalBlock != null) {
            currentPage.closeFormPages(true, finalBlock.custom_action);
            return;
        }

        // Closing this page returns to the previous one, whose stored answer was added when it was
        // left. Removing it lets that page be answered again. On the first page, the list is empty
        // and nothing is removed.
        if (!submittedResponses.isEmpty()) {
            submittedResponses.remove(submittedResponses.size() - 1);
            logFormData("Removed RAM Form Block Response Data", submittedResponses);
        }

        currentPage.closeSubPage();
    }

    /**
     * next clicked while in the middle of form fill.
     *
     * @param currentPage the current page.
     * @param currentIndex the current block position.
     * @param result the response entered by the user.
     */
    synchronized void onNextClicked(@NonNull final FormBlockResponsePage currentPage,
                                    final int currentIndex,
                                    @NonNull final UIBFormBlockContainer.NextButtonActionResult result) {
        // Clicks from a page that is no longer on top are ignored.
        if (host.getPagesContainer().getTopPage() != currentPage) {
            // page is closed, do nothing.
            return;
        }

        if (currentContext == null) {
            return;
        }

        // On the final block, Next closes the form pages in the same way as Back.
        final FormBlock finalBlock = getFinalBlock();
        if (finalBlock != null) {
            currentPage.closeFormPages(true, finalBlock.custom_action);
            return;
        }

        // A missing block ID or answer means the block container met an error. The page may handle
        // it; otherwise a general API error is shown with the HTTP code.
        if (result.formBlockId == null || result.userResponse == null) {
            if (!currentPage.handleFormError(new Pair<>(result.httpErrorCode, result.responseBody))) {
                controller.showApiError(result.httpErrorCode);
            }
            return;
        }

        final FormBlock nextBlock = findBlockById(currentContext, result.formBlockId);
        if (nextBlock == null) {
            // this shouldn't happen.
            return;
        }

        // A confirmation is asked only when the next block is terminal and the form requires it.
        // Cancel leaves the page as it is.
        if (nextBlock.is_terminal && currentContext.form.is_confirmation_required) {
            final UiUtils.ChoiceDialogBuilder dialog = new UiUtils.ChoiceDialogBuilder(controller.getActivity(),
                    UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
                    .setTitleResId(R.string.form_submission_confirmation_dialog_title)
                    .setMessageResId(R.string.form_submission_confirmation_dialog_message)
                    .setBackgroundColor(Color.WHITE)
                    .setMarginDp(0);

            dialog.addItem(AnalyticsAction.OK_YES_BUTTON)
                    .setLabelResId(R.string.submit_form_action)
                    .setAction(new Runnable() {
                        @Override public void run() {
                            handleBlockResponse(currentPage, currentContext, currentIndex, result.userResponse, nextBlock);
                        }
                    });

            dialog.addItem(AnalyticsAction.CANCEL_BUTTON)
                    .setLabelResId(R.string.cancel)
                    .setStyle(UiUtils.ChoiceItemStyle.LIGHT_ROUNDED)
                    .setAction(new Runnable() {
                        @Override public void run() {
                            // do NOTHING.
                        }
                    });

            UiUtils.showChoiceDialog(dialog);

        } else {
            handleBlockResponse(currentPage, currentContext, currentIndex, result.userResponse, nextBlock);
        }
    }

    /**
     * Loads the form and returns it with the start block. The first call makes three chained
     * requests: fetch the form, fetch its blocks, then create a response. Later calls reuse the
     * stored context and only look up the block.
     */
    void loadForm(@Nullable final Integer initFormBlockId,
                  @NonNull final NonNullResultCallback<NonNullPair<Form, FormBlock>> onSuccess,
                  @NonNull final NonNullResultCallback<Pair<Integer, String>> onError) {
        if (currentContext != null) {
            resolveBlock(currentContext, initFormBlockId, onSuccess, onError);
            return;
        }

        controller.getApiManager().getForm(formId, new GetRequestCallBack<Form>() {
            @Override protected void requestResult(@Nullable final Form form, final int httpCode, final String body) {
                if (form == null) {
                    onError.result(new Pair<>(httpCode, body));
                    return;
                }

                // Forms with ver_required above 1 are rejected with a 403 and a fixed body.
                if (form.ver_required > 1) {
                    onError.result(new Pair<>(403, "form_version_too_recent"));
                    return;
                }

                // A limit of 0 or less means no limit. With a limit of 3 and a count of 3, the
                // form is rejected.
                if (form.user_response_limit > 0 && form.user_response_count >= form.user_response_limit) {
                    onError.result(new Pair<>(403, "form_response_limit_exceeded"));
                    return;
                }

                controller.getApiManager().getFormBlocks(form.id, new GetRequestCallBack<ResourcesListResource<FormBlock>>() {
                    @Override protected void requestResult(@Nullable final ResourcesListResource<FormBlock> resource, final int httpCode, final String body) {
                        if (resource == null) {
                            onError.result(new Pair<>(httpCode, body));
                            return;
                        }

                        controller.getApiManager().postFormResponse(form.id, new PostRequestCallBack<FormResponseId>() {
                            @Override protected void requestResult(@Nullable final FormResponseId formResponseId, final int httpCode, final String body) {
                                if (formResponseId == null) {
                                    onError.result(new Pair<>(httpCode, body));
                                    return;
                                }

                                // The context is stored before the block is looked up, so later
                                // loadForm calls skip the network.
                                currentContext = new FormContext(form, resource.resourcesList, formResponseId.id);
                                resolveBlock(currentContext, initFormBlockId, onSuccess, onError);
                            }
                        });
                    }
                });
            }
        });
    }

    private void resolveBlock(@NonNull final FormContext currentContext,
                              @Nullable final Integer initFormBlockId,
                              @NonNull final NonNullResultCallback<NonNullPair<Form, FormBlock>> onSuccess,
                              @NonNull final NonNullResultCallback<Pair<Integer, String>> onError) {
        final FormBlock initBlock = findBlockById(currentContext, initFormBlockId);
        if (initBlock == null) {
            // A start block that is not in the form is reported as 404 with a null body.
            onError.result(new Pair<Integer, String>(404, null));
            return;
        }

        onSuccess.result(new NonNullPair<>(currentContext.form, initBlock));
    }

    /**
     * Holds the form, its block list and the server's response ID, fixed when the first loadForm
     * call completes.
     */
    private static final class FormContext {

        @NonNull private final Form form;
        @NonNull private final List<FormBlock> blocks;
        private final int responseId;

        private FormContext(@NonNull final Form form,
                            @NonNull final List<FormBlock> blocks,
                            final int responseId) {
            this.form = form;
            this.blocks = blocks;
            this.responseId = responseId;
        }
    }

}
