/*
 * Shows one account email address with verified or not-verified badges, an official-email badge
 * and a delete button. Params holds the address and two flags. applyParams toggles the badge views
 * and uses the Params click listener as the delete button's handler. The button is shown only when
 * a listener is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBUserAccountEmail extends AbstractUIB<UIBUserAccountEmail.Params>{

  public static final class Params extends AbstractUIBParams<UIBUserAccountEmail> {

    String email;
    boolean verifiedEmail;
    boolean schoolOfficialEmail;

    public Params(@NonNull Context context) {
      super(context);
    }

    public Params setEmail(String email) {
      this.email = email;
      return this;
    }

    public Params setSchoolOfficialEmail(boolean schoolOfficialEmail) {
      this.schoolOfficialEmail = schoolOfficialEmail;
      return this;
    }

    public Params setVerifiedEmail(boolean verifiedEmail) {
      this.verifiedEmail = verifiedEmail;
      return this;
    }
  }

  private TextView emailTextView;
  private View verifiedTextView;
  private View notVerifiedTextView;
  private View officialEmailTextView;
  private View deleteButton;

  public UIBUserAccountEmail(@NonNull Context context) throws Throwable {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.ui_block_user_account_email;
  }

  @Override
  protected void initView(View root) {
    emailTextView = root.findViewById(R.id.uiblock_user_account_email_email_textview);
    verifiedTextView = root.findViewById(R.id.uiblock_user_account_email_verified_textview);
    notVerifiedTextView = root.findViewById(R.id.uiblock_user_account_email_not_verified_textview);
    officialEmailTextView = root.findViewById(R.id.uiblock_user_account_email_official_email_textview);
    deleteButton = root.findViewById(R.id.uiblock_user_account_email_delete_button);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);

    // The block itself takes no clicks. The listener from Params goes to the delete button below
    // instead.
    setOnClickListener(null);

    emailTextView.setText(params.email);

    // Exactly one of the verified and not-verified views is visible at any time.
    if (params.verifiedEmail) {
      verifiedTextView.setVisibility(View.VISIBLE);
      notVerifiedTextView.setVisibility(View.GONE);
    }
    else {
      verifiedTextView.setVisibility(View.GONE);
      notVerifiedTextView.setVisibility(View.VISIBLE);
    }

    officialEmailTextView.setVisibility(params.schoolOfficialEmail ? View.VISIBLE : View.GONE);

    // A null listener hides the button and also clears its handler.
    deleteButton.setVisibility(params.onClickListener == null ? View.GONE : View.VISIBLE);
    deleteButton.setOnClickListener(params.onClickListener);
  }
}
