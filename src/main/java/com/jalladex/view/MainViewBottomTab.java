/*
 * A tab view that shows an icon, a label and a badge count. After inflation it finds its three
 * child views and renders itself as unselected. loadBackgrounds supplies the normal and selected
 * icon resources. setSelectedRendering swaps the icon and tints both icon and label with the
 * branding colour or gray. The selected flag is kept so that loadBackgrounds and refresh can
 * redraw the current state.
 */
package com.jalladex.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.readyeducation.vistacollege.R;

// one of the five tabs of MainViewBottomTabs: an icon, a label and an unread counter
public class MainViewBottomTab extends FrameLayout {
  private ImageView iconView;
  private TextView labelView;
  private TextView counterView;

  /**
   * 0 means no icon resources are loaded yet, and the icon image is then left as inflated.
   */
  private int normalBackgroundResId = 0;
  private int selectedBackgroundResId = 0;
  private boolean selected = false;

  public MainViewBottomTab(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The child lookups happen here, after inflation, and every other method relies on these
    // fields being set.
    iconView = (ImageView) findViewById(R.id.main_view_tab_icon);
    labelView = (TextView) findViewById(R.id.main_view_tab_label);
    counterView = (TextView) findViewById(R.id.main_view_tab_counter);
    // The content description starts as the label, and setUnreadCounter later appends the count
    // suffix to it.
    setContentDescription(labelView.getText());
    setSelectedRendering(false);
  }

  public void loadBackgrounds(int normalBackgroundResId, int selectedBackgroundResId) {
    this.normalBackgroundResId = normalBackgroundResId;
    this.selectedBackgroundResId = selectedBackgroundResId;
    setSelectedRendering(selected);
  }

  public void setSelectedRendering(boolean selected) {
    this.selected = selected;
    if (normalBackgroundResId != 0) {
      iconView.setImageResource(selected ? selectedBackgroundResId : normalBackgroundResId);
    }
    int color = selected ? AppBranding.getBrandingColor(getContext())
        : UiUtils.getColorRes(getContext(), R.color.gray);
    iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    labelView.setTextColor(color);
    // setSelected also updates the View's own selected state, which selector drawables and
    // accessibility read.
    setSelected(selected);
  }

  public void setUnreadCounter(final Context context, final int unreadCount) {
    // badge changes come from the service's threads too
    post(new Runnable() {
      @Override
      public void run() {
    // Counts above 99 show as "99+": 150 gives "99+" and 42 gives "42". A count of zero or less
    // hides the badge.
    counterView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
    counterView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    // The description is rebuilt from the label each time, so suffixes from earlier counts do not
    // pile up.
    setContentDescription(labelView.getText() + CountFormatter.getNewItemsSuffix(context, unreadCount));
      }
    });
  }

  // re-applies the branding colour, which may have changed
  public void refresh() {
    setSelectedRendering(selected);
  }
}
