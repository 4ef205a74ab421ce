/*
 * Developer sub-page that renders rich text from JSON the user types in. The more button opens a
 * two-item choice dialog: delete clears the stored text and the view, and edit opens a multi-line
 * text dialog pre-filled with the last accepted JSON. Entered text is parsed into a JSONObject and
 * then a ReadyRichText. Only when both steps succeed is the text kept in content and the result
 * pushed to the view; otherwise the exception message is shown in a dialog.
 */
package com.jalladex.view.page.devtools;

import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;
import com.readyeducation.vistacollege.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RichTextTestPage extends ClosableSubPage {
    
    /**
     * Looked up in initComponents; every method that uses it assumes that lookup has already
     * happened.
     */
    private RERichTextView richTextView;
    
    /**
     * Last JSON text that parsed successfully, used to pre-fill the edit dialog; it starts empty,
     * so the first edit opens blank.
     */
    private String content = "";
    
    public RichTextTestPage(@NonNull MainViewController mainView) {
        super(mainView);
    }
    
    private void showEditDialog() {
        UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.edit).setInputText(content).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).setInputCallback(new ResultCallback() {
            public void onTextEntered(@Nullable String result) {
                // A null result changes nothing, so the previous content and rendering stay as
                // they are.
                if (result == null) {
                    return;
                }
                
                // Any throwable from parsing, such as malformed JSON, is shown in a dialog;
                // appending an empty string turns a null message into the text "null" instead of
                // passing null.
                try {
                    loadContent(result);
                } catch (Throwable exc) {
                    exc.printStackTrace();
                    UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(exc.getMessage() + ""));
                }
            }
            
            @Override
            public void result(@Nullable Object o) {
                onTextEntered((String) o);
            }
            
        }));
    }
    
    /**
     * Parsing and building come before content is assigned, so input that throws leaves the
     * previously accepted text in place for the next edit.
     */
    private void loadContent(@NonNull String content) throws JSONException {
        final JSONObject jsonObject = new JSONObject(content);
        final ReadyRichText richText = new ReadyRichText(jsonObject);
        
        this.content = content;
        
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so the view is only changed from that thread.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                richTextView.setContent(richText);
            }
        });
    }
    
    @Override
    protected void actionContextButton(@NonNull ActionCallback action) {
        // Both items are logged as AnalyticsAction.UNDEFINED; delete resets content to empty and
        // clears the view by passing null content.
        ChoiceDialogBuilder dialog = new ChoiceDialogBuilder(controller.getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        dialog.addItem(AnalyticsAction.UNDEFINED).setLabelResId(R.string.delete).setAction(new Runnable() {
            @Override
            public void run() {
                content = "";
                richTextView.setContent(null);
            }
        });
        
        dialog.addItem(AnalyticsAction.UNDEFINED).setLabelResId(R.string.edit).setAction(new Runnable() {
            @Override
            public void run() {
                showEditDialog();
            }
        });
        
        UiUtils.showChoiceDialog(dialog);
    }
    
    @Override
    public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.HOME_PAGE;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_dev_rich_text_test;
    }
    
    @Override
    protected String getTitleString() {
        return "Rich Text Renderer";
    }
    
    @Override
    protected void initComponents(View rootView) {
        richTextView = rootView.findViewById(R.id.subpage_dev_rich_text_test_rich_text_view);
        setMoreButtonVisible(true); // its delete / edit choices
    }
    
}
