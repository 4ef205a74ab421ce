/*
 * A text block whose layout and content text view are chosen by the two overrides. Its Params adds
 * nothing, so all text handling comes from the text block superclass.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBTitle extends AbstractUIBText<UIBTitle.Params>{

  public static final class Params extends AbstractUIBText.Params<UIBTitle> {

    public Params(@NonNull Context context) {
      super(context);
    }

  }

  UIBTitle(@NonNull Context context) throws Throwable {
    super(context);
  }


  @Override
  protected int getLayoutResId() {
    return R.layout.component_ui_block_title;
  }

  @Override
  protected int getContentTextViewId() {
    return R.id.component_ui_block_title_textview;
  }
}
