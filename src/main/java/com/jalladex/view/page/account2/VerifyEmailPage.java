/*
 * Shows a verify-email prompt over a transparent background, with a message picked by the caller's
 * string resource id and two buttons. The resend button asks the controller to send the
 * verification again. While that request runs, the wait view shows and both buttons are disabled;
 * when the result arrives, the prompt closes only on success. The OK button closes the prompt at
 * once. The overridden setWaitViewVisible ties the wait view to the buttons' enabled state, so
 * both buttons must be assigned before it is first called.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.TransparentBackgroundPage;
import com.readyeducation.vistacollege.R;

public class VerifyEmailPage extends TransparentBackgroundPage {
 
  /**
   * String resource id for the message text; it is applied once, in initSubComponents.
   */
  private final int messageResId;
 
  private View okButton;
  private View resendButton;
  
  public VerifyEmailPage(MainViewController controller, int messageResId) {
    super(controller);
    this.messageResId = messageResId;
  }

  @Override
  @NonNull
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.VERIFY_EMAIL_PROMPT;
  }

  /*************************
   *     UI management     *
   ************************/

  @Override
  protected int getSubLayoutID() {
    return R.layout.subpage_verify_email;
  }

  @Override
  protected void initSubComponents(@NonNull View view) {
    ((TextView)view.findViewById(R.id.subpage_verify_email_message)).setText(messageResId);
    
    resendButton = view.findViewById(R.id.subpage_verify_email_resend_button);
    resendButton.setOnClickListener(new ClickAction(AnalyticsAction.EMAIL_VERIFY_RESEND_BUTTON) {
      @Override
      public void onClickImpl(View v, @NonNull final ActionCallback callback) {
        setWaitViewVisible(true);
        controller.verifyEmail(new NonNullResultCallback<Boolean>() {
          @Override
          public void result(@Nullable Boolean result) {
            setWaitViewVisible(false);
            // A null or false result leaves the prompt open so the user can retry or press OK;
            // only an explicit true closes it.
            if (Boolean.TRUE.equals(result)) {
              closeSubPage();
            }
          }
        });
        // Runs as soon as the request is started, not after its result, so the default click
        // handling does not wait for the network.
        callback.performDefault();
      }
    });
    
    okButton = view.findViewById(R.id.subpage_verify_email_ok_button);
    okButton.setOnClickListener(new ClickAction(AnalyticsAction.OK_YES_BUTTON) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback callback) {
        closeSubPage();
        callback.performDefault();
      }
    });
    
    // Placed after both buttons are looked up because the override below dereferences them; it
    // also leaves both buttons enabled at start.
    setWaitViewVisible(false);
  }
  
  @Override
  public void setWaitViewVisible(final boolean waitViewVisible) {
    super.setWaitViewVisible(waitViewVisible);
    // Uses runOnUiThread so the method can be called from the verifyEmail result callback as well
    // as from UI code, while the button state is still changed on the main thread.
    controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        resendButton.setEnabled(!waitViewVisible);
        okButton.setEnabled(!waitViewVisible);
      }
    });
  }
  
  @Override
  public void viewAdded() {
    super.viewAdded();
    
    // Hides any open soft keyboard once the prompt's view is added.
    UiUtils.hideKeyboard(controller.getActivity(), getView());
  }
  
}
