/*
 * Shows titled sections of items as a grid inside a list: each non-empty section takes one header
 * position followed by rows of up to `columns` items. getCount, getItemViewType and getItem walk
 * the sections in the same order to map a flat position to either a section title or the sublist
 * for one row. createItemView then draws the title through SlidingTitleAdapter, or fills a
 * horizontal row of cells made by createCell and bound by bindCell. The column count and cell
 * height are shared state, read whenever rows are built or reused.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.slidingtitle.SlidingTitleAdapter;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedGridAdapter<T> extends StyledArrayAdapter<Object> {

	private int                         columns;
	private int                         itemHeight;
	/**
	 * Each pair is a title and its items; a section whose list is null or empty gets no positions
	 * at all, not even a header.
	 */
	private final List<NonNullPair<String, List<T>>> sections;

	public GroupedGridAdapter(Context context, int itemHeight) {
		super(context, android.R.layout.simple_list_item_1);
		this.sections = new ArrayList<>();
		this.columns = 1;
		this.itemHeight = itemHeight;
	}

	protected abstract View createCell();

	protected abstract void bindCell(View view, T item);

	private void addCells(LinearLayout row) {
		for (int i = 0; i < columns; i++) {
			// Width 0 with weight 1 makes the columns split the row width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, itemHeight);
			params.weight = 1;
			row.addView(createCell(), params);
		}
	}

	private void setCellHeights(LinearLayout row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			lp.height = itemHeight;
			child.setLayoutParams(lp);
		}
	}
	
	@Override
  @NonNull public View createItemView(int position, View cView, ViewGroup parent) {

		Object output = getItem(position);
    assert output != null;
		if (getItemViewType(position) == 0) {
			return createSectionHeader(cView, parent, output.toString());
		}
		else {
			LinearLayout row;
			if (cView == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				addCells(row);
			}
			else {
				row = (LinearLayout) cView;
				// A recycled row keeps its cells when the column count still matches and only
				// takes the current itemHeight; otherwise its cells are rebuilt.
				if (row.getChildCount() == columns) {
					setCellHeights(row);
				}
				else {
					row.removeAllViews();
					addCells(row);
				}
			}
			List<T> items = (List<T>) output;
			for (int i = 0; i < row.getChildCount(); i++) {
				View cell = row.getChildAt(i);
				if (items.size() > i) {
					cell.setVisibility(View.VISIBLE);
					bindCell(cell, items.get(i));
				}
				else {
					// INVISIBLE rather than GONE keeps the empty cells' space, so a short last row
					// stays aligned with full rows.
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return row;
		}

	}
	
	public View createSectionHeader(View cView, ViewGroup parent, String section) {
		return SlidingTitleAdapter.getTitleView(getContext(), cView, parent, section);
	}

	public void setSections(List<NonNullPair<String, List<T>>> sections) {
		this.sections.clear();
		this.sections.addAll(sections);
		notifyDataSetChanged();
	}

	public void setItemHeight(int height) {
		this.itemHeight = height;
		notifyDataSetInvalidated();
	}

	public void setColumns(int columnCount) {
		this.columns = columnCount;
		notifyDataSetChanged();
	}

  private int getRowCount(List<T> items) {
    if (items == null) return 0;
    // Ceiling division, e.g. 5 items in 2 columns gives 2 + 1 = 3 rows; columns must be positive
    // because it is the divisor.
    return items.size() / columns + (items.size() % columns == 0 ? 0 : 1);
  }

  @Override
  public final int getCount() {
    int count = 0;
    for (Pair<String, List<T>> section : sections) {
      int rowCount = getRowCount(section.getSecond());
      if (rowCount != 0) {
        count += 1 + rowCount;
      }
    }
    return count;
  }

  @Override
  public final int getViewTypeCount() {
    return 2;
  }

	@Override
	public int getItemViewType(int position) {
	  // handled is the position of the current section's header, and the rows follow it; e.g. with
	  // 3 rows in the first section, position 0 is its header, 1 to 3 are rows, and 4 is the next
	  // header.
	  int handled = 0;
		for (Pair<String, List<T>> section : sections) {
      int rowCount = getRowCount(section.getSecond());
      if (rowCount != 0) {
        if (handled >= position) {
          return 0;
        }
        handled += rowCount;
        if (handled >= position) {
          return 1;
        }
        handled++;
      }
    }
    return 0;
  }

  @Override
  public Object getItem(int position) {
    int handled = 0;
    for (NonNullPair<String, List<T>> section : sections) {
      List<T> items = section.getSecond();
      int rowCount = getRowCount(items);
      if (rowCount != 0) {
        if (handled >= position) {
          return section.getFirst();
        }

        handled += rowCount;
        if (handled >= position) {
          // The item count is rounded up to a full grid, and whole rows counted back from the
          // section's end are subtracted: with 5 items in 2 columns, the padded count is 6, and
          // position 3 (last row) gives 6 - 1*2 = 4, so the row holds only item 4.
          int offset = Math.max(0, items.size() + (items.size() % columns == 0 ? 0 : columns - (items.size() % columns)) - (handled - position + 1) * columns);
          List<T> rowItems = new ArrayList<T>();
          for (int i = offset; i < offset + columns; i++) {
            if (i >= items.size()) {
              break;
            }
            rowItems.add(items.get(i));
          }
          return rowItems;
        }
        handled++;
      }
    }
    // Positions past the end give an empty string, which getItemViewType also reports as the
    // header type.
    return "";
  }
}
