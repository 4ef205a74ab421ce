/*
 * The same fixed-icon row item as the one-line variant, except that its Params constructor calls
 * applyFaintTitleStyle. Every new Params therefore starts with the faint title style until a
 * caller changes it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBTimeTitled extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTitled.Params>{

  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTitled> {
    public Params(@NonNull Context context) {
      super(context);

      applyFaintTitleStyle();
    }

    @Override
    protected int getIconImageResId() {
      return 2131231123;
    }
  }

  UIBTimeTitled(@NonNull Context context) throws Throwable {
    super(context);
  }
}
