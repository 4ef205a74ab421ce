/*
 * A row item with a neutral-colored left icon that returns a fixed drawable resource id from
 * getIconImageResId. All of its layout and text handling comes from the superclass.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBTimeOneLine extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeOneLine.Params>{

  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeOneLine> {
    public Params(@NonNull Context context) {
      super(context);
    }

    @Override
    protected int getIconImageResId() {
      return 2131231123;
    }
  }

  UIBTimeOneLine(@NonNull Context context) throws Throwable {
    super(context);
  }
}
