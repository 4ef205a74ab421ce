/*
 * Shows one block of a form as a full-screen page, with one page per block and a shared
 * FormNavigator that loads the form and moves between blocks. Each page loads its block through
 * the navigator in refreshUIImpl, shows it on the UI thread, and passes the next-button result
 * back to the navigator together with its block index. Back presses are routed to the navigator as
 * well. On a load error, known 403 keys show a dialog and close the whole stack of form pages; any
 * other error closes this page with its HTTP status.
 */
package com.jalladex.view.page.forms;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.page.common.BitmapRequestHelper;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;
import com.jalladex.view.uicomponents.uiblock.UIBVFormBlockContainer;
import com.readyeducation.vistacollege.R;

public class FormBlockResponsePage extends ClosableSubPage {
    /**
     * Position of this page's block in the form. The public constructors start at 1, and the value
     * also picks the first accessibility view.
     */
    private final int blockIndex;
    /**
     * Response being filled in; null for the page built by the public constructors. It is also
     * logged as the page-view extra id.
     */
    @Nullable
    private final Integer responseId;

    /**
     * Shared by the pages of one form; it supplies the host controller and the form id.
     */
    @NonNull
    private final FormNavigator loader;
    /**
     * Fixed at construction from whether the navigator has a final block; it only picks the
     * analytics context.
     */
    private final boolean hasTerminalBlock;

    private UIBVFormBlockContainer formContainer;

    public FormBlockResponsePage(@NonNull MainViewController mainView, int formId) {
        // The numeric id is passed on as the form url string.
        this(mainView, Integer.toString(formId));
    }

    public FormBlockResponsePage(@NonNull MainViewController mainView, String formUrl) {
        // Starts a new navigator at block 1 with no response yet.
        this(new FormNavigator(mainView, formUrl), 1, null);
    }

    FormBlockResponsePage(@NonNull FormNavigator loader, int blockIndex, @Nullable Integer responseId) {
        super(loader.host);

        this.loader = loader;
        this.blockIndex = blockIndex;
        this.responseId = responseId;
        this.hasTerminalBlock = loader.getFinalBlock() != null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_form_block_response;
    }

    @Override
    @Nullable
    protected Integer getLogEventPageViewedExtraId() {
        return responseId;
    }

    @Override
    public @NonNull
    AnalyticsContext getAnalyticsCurrentContext() {
        return hasTerminalBlock ? AnalyticsContext.FORM_TERMINAL_BLOCK : AnalyticsContext.FORM_BLOCK_RESPONSE;
    }

    @Override
    public String getPageUniqueID() {
        // Form id and block index are appended to the base id, so form 12, block 3 adds "12-3".
        // Pages for different blocks of one form therefore get distinct ids.
        return super.getPageUniqueID() + loader.formId + '-' + blockIndex;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getInAnimation() {
        return 0;
    }

    @Override
    public int getOutAnimation() {
        return 1;
    }

    @Override
    protected void initComponents(View rootView) {
        formContainer = rootView.findViewById(R.id.subpage_form_block_response_form_block);

        // The real title is set in showForm once the form has loaded.
        setTitleComponentText(R.string.loading);
    }

    @Override
    protected void actionBackButton(@NonNull ActionCallback actionCallback) {
        // The navigator is told about the back press before the default back action runs.
        loader.handleBack(this);
        actionCallback.performDefault();
    }

    @Override
    public boolean interceptBackButtonAction() {
        loader.handleBack(this);
        // Returning true claims the back press once the navigator has handled it.
        return true;
    }

    @Override
    public void focusAccessibilityOnFirstView() {
        // Posting defers focus until the view's message queue runs it. If another page has been
        // pushed on top by then, focus is left alone.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (mainView.getPagesContainer().getTopPage() != FormBlockResponsePage.this) return;

                FormBlockResponsePage.super.focusAccessibilityOnFirstView();
            }
        });
    }

    @Override
    protected int getAccFirstViewId() {
        // The first block uses the default first view; later blocks focus the block's top text
        // view.
        if (blockIndex == 1) {
            return super.getAccFirstViewId();
        } else {
            return R.id.uib_form_block_abstract_top_textview;
        }
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Loading starts each time the page is attached.
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        loader.loadForm(responseId, new NonNullResultCallback<NonNullPair<Form, FormBlock>>() {
            @Override
            public void result(@NonNull final NonNullPair<Form, FormBlock> result) {
                // onComplete runs before the block is drawn, because showForm is posted to the UI
                // thread rather than run here.
                onComplete.run();
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showForm(result.getFirst(), result.getSecond());
                    }
                });

                setWaitViewVisible(false);
            }
        }, new NonNullResultCallback<com.jalladex.utils.tuple.Pair<Integer, String>>() {
            @Override
            public void result(@NonNull com.jalladex.utils.tuple.Pair<Integer, String> result) {
                // Known form errors get a dialog; any other failure closes the page using the HTTP
                // status.
                if (!handleFormError(result)) {
                    closeSubPageWithHttpErrorCode(result.getFirst());
                }
            }
        });
    }

    @UiThread
    private void showForm(@NonNull Form form, @NonNull FormBlock blockToDisplay) {
        setTitleComponentText(form.name);
        // A terminal block hides the back button so the user cannot step back from it.
        if (blockToDisplay.is_terminal) {
            setBackButtonVisibility(View.GONE);
        }

        formContainer.setParams(new UIBFormBlockContainer.Params(controller.getActivity())
                .setForm(form)
                .setFormBlock(blockToDisplay)
                .setPageImageSelector(new BitmapRequestHelper(mainView, this))
                .setNextButtonActionResultCallback(new NonNullResultCallback<UIBFormBlockContainer.NextButtonActionResult>() {
                    @Override
                    public void result(@NonNull UIBFormBlockContainer.NextButtonActionResult nextButtonActionResult) {
                        // The navigator gets this page and its block index so it can decide what
                        // comes next.
                        loader.onNextClicked(FormBlockResponsePage.this,
                                blockIndex,
                                nextButtonActionResult);
                    }
                }));
    }

    void closeFormPages(boolean closeCurrentPage, @Nullable CampusLink link) {
        // Closes, without animation, each form block page directly below the top one, and stops at
        // the first page below that is not a form page. The top page itself is closed afterwards.
        while (true) {
            BasePage secondTopPage = mainView.getPagesContainer().getSecondTopPage();
            if (secondTopPage instanceof FormBlockResponsePage) {
                secondTopPage.closeSubPageWithoutAnimation();
            } else {
                break;
            }
        }
        // closeCurrentPage chooses a normal close over one marked as an automatic action.
        if (closeCurrentPage) {
            closeSubPage();
        } else {
            closeSubPageAsAutomaticAction();
        }

        if (link != null) {
            // A link, if given, opens after the form pages are closed.
            CampusLinkPage.openLink(mainView, link);
        }
    }

    boolean handleFormError(@NonNull com.jalladex.utils.tuple.Pair<Integer, String> result) {
        Integer messageId = null;
        Integer titleId = null;
        Integer httpStatus = result.getFirst();
        // Without a status there is nothing to map, and returning false sends the caller to its
        // generic close.
        if (httpStatus == null) {
            return false;
        }
        String errorKey = result.getSecond();
        // Only these three 403 keys are handled; any other status or key leaves messageId null and
        // returns false. Only the version key also sets a title.
        if (httpStatus == 403) {
            if ("form_response_limit_exceeded".equals(errorKey)) {
                messageId = R.string.form_response_limit_exceeded_error_message;
            } else if ("form_expired".equals(errorKey)) {
                messageId = R.string.form_expired_error_message;
            } else if ("form_version_too_recent".equals(errorKey)){
                titleId = R.string.form_version_update_required_error_title;
                messageId = R.string.form_version_update_required_error_message;
            }
        }

        if (messageId == null) {
            return false;
        }

        UiUtils.DialogBuilder builder = new UiUtils.DialogBuilder(controller.getActivity())
                .setMessageResId(messageId);
        if (titleId != null) {
            builder.setTitleResId(titleId);
        }
        builder.setYesTextResId(R.string.ok);
        UiUtils.showDialog(builder);

        // After the dialog is shown, all form pages close as an automatic action.
        closeFormPages(false, null);

        return true;
    }
}
