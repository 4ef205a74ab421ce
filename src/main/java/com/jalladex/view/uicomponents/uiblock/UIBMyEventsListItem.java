/*
 * Event list row that inflates its layout, looks up four text views once in initView, and fills
 * them from a Params builder each time applyParams runs. Every text slot takes both a nullable
 * string resource id and a nullable literal string, and the pair is handed together to the base
 * text helpers. Category, date and title go through setTextViewText, while the description alone
 * goes through setTextViewTextWithVisibily.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.readyeducation.vistacollege.R;

public class UIBMyEventsListItem extends AbstractUIB<UIBMyEventsListItem.Params>{

  /**
   * Cached in initView; applyParams relies on initView having run first, or these are still null.
   */
  private TextView categoryTextView;
  private TextView dateTextView;
  private TextView titleTextView;
  private TextView descriptionTextView;

  UIBMyEventsListItem(@NonNull Context context) throws Throwable {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.component_ui_block_my_events_list_item;
  }

  @Override
  protected void initView(View view) {
    categoryTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_category_text);
    dateTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_date_text);
    titleTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_title_text);
    descriptionTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_description_text);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    // Base params are applied before the four text fields.
    super.applyParams(params);

    setTextViewText(categoryTextView, params.categoryTextResId, params.categoryText);
    setTextViewText(dateTextView, params.dateTextResId, params.dateText);
    setTextViewText(titleTextView, params.titleTextResId, params.titleText);
    // Only the description uses the WithVisibily helper; the other three keep the plain setter.
    setTextViewTextWithVisibily(descriptionTextView, params.descriptionTextResId, params.descriptionText);
  }

  /**
   * Fluent builder: each setter stores one field and returns this, so calls chain. No setter
   * clears its resId or text partner, so both may be set at once and both reach the view.
   */
  public static final class Params extends AbstractUIBParams<UIBMyEventsListItem> {

    /**
     * Package-private so the enclosing view reads them directly in applyParams.
     */
    @Nullable @StringRes Integer categoryTextResId;
    @Nullable String             categoryText;

    @Nullable @StringRes Integer dateTextResId;
    @Nullable String             dateText;

    @Nullable @StringRes Integer titleTextResId;
    @Nullable String             titleText;

    @Nullable @StringRes Integer descriptionTextResId;
    @Nullable String             descriptionText;

    public Params(@NonNull Context context) {
      super(context);
    }

    public UIBMyEventsListItem.Params setCategoryText(@Nullable String categoryText) {
      this.categoryText = categoryText;
      return this;
    }

    public UIBMyEventsListItem.Params setCategoryTextResId(@Nullable Integer categoryTextResId) {
      this.categoryTextResId = categoryTextResId;
      return this;
    }

    public UIBMyEventsListItem.Params setDateText(@Nullable String dateText) {
      this.dateText = dateText;
      return this;
    }

    public UIBMyEventsListItem.Params setDateTextResId(@Nullable Integer dateTextResId) {
      this.dateTextResId = dateTextResId;
      return this;
    }

    public UIBMyEventsListItem.Params setTitleText(@Nullable String titleText) {
      this.titleText = titleText;
      return this;
    }

    public UIBMyEventsListItem.Params setTitleTextResId(@Nullable Integer titleTextResId) {
      this.titleTextResId = titleTextResId;
      return this;
    }

    public UIBMyEventsListItem.Params setDescriptionText(@Nullable String descriptionText) {
      this.descriptionText = descriptionText;
      return this;
    }

    public UIBMyEventsListItem.Params setDescriptionTextResId(@Nullable Integer descriptionTextResId) {
      this.descriptionTextResId = descriptionTextResId;
      return this;
    }

  }
}
