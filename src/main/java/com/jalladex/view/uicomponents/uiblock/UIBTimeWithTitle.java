/*
 * A row item whose description is a time string. The block hides itself whenever that string is
 * empty. Its Params constructor applies the faint title style.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

public class UIBTimeWithTitle extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeWithTitle.Params>{

  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeWithTitle> {

    @Nullable
    private String mTimeString;

    public Params(@NonNull Context context) {
      super(context);

      applyFaintTitleStyle();
    }

    @Override
    protected int getIconImageResId() {
      return 2131231123;
    }

    /**
     * Keeps the string separately, as well as setting it as the description, so that applyParams
     * can test it for emptiness. A later setDescription call changes the shown text but not the
     * visibility.
     */
    public Params setTimeString(@Nullable String timeString) {
      mTimeString = timeString;

      setDescription(timeString);
      return this;
    }
  }

  UIBTimeWithTitle(@NonNull Context context) throws Throwable {
    super(context);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);

    // Runs after super.applyParams, so visibility is the last thing this method sets.
    setVisible(!CommonUtils.isEmpty(params.mTimeString));
  }
}
