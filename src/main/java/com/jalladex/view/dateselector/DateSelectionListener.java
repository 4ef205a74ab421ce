/*
 * Callback fired after the user picks a date or time in a dialog.
 */
package com.jalladex.view.dateselector;

public interface DateSelectionListener {
  void onChanged();
}
