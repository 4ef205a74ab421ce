/*
 * Base class for closable sub-pages that list items of type T in a recycler view. A subclass
 * supplies the adapter and may override onItemSelected. initComponents creates the adapter,
 * attaches it to the view and routes each item binding to onItemSelected before the default action
 * runs. setItems replaces the adapter's contents on the UI thread, and it relies on the adapter
 * that initComponents creates.
 */
package com.jalladex.view.page.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class RecyclerListPage<T> extends ClosableSubPage {

	protected HeaderFooterAdapter<T> adapter;
	
	protected RecyclerListPage(@NonNull MainViewController host) {
		super(host);
	}

	@NonNull
	protected abstract HeaderFooterAdapter<T> createAdapter();

	protected void onItemSelected(@Nullable T item) {}

	/**
	 * Passing null clears the list. The work is posted to the activity's UI thread, so it can be
	 * called from any thread.
	 */
	protected void setItems(@Nullable final List<T> items) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				// The old items are cleared and the new ones added in list order, and then a
				// single notifyDataSetChanged redraws the whole list.
				adapter.clearItems();

				if (items != null) {
					for (T item: items) {
						adapter.addItem(item);
					}
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list_and_close;
	}

	@Override
	protected void initComponents(View view) {
		final RERecyclerView recyclerView = (RERecyclerView)view.findViewById(R.id.subpage_list_and_close_listview);

		adapter = createAdapter();
		// When a subclass returns false from canReuseAdapter, the adapter's divider provider is
		// set to null.
		if (!canReuseAdapter()) {
			adapter.setDividerProvider((DividerProvider) null);
		}

		recyclerView.setAdapter(adapter);

		adapter.setItemBinder(new ItemBinder<T>() {
			@Override public void bind(@Nullable T item, @NonNull ActionCallback callback) {
				// The subclass hook runs before the callback's default action.
				onItemSelected(item);
				callback.performDefault();
			}
		});
	}

	protected boolean canReuseAdapter() {
		return true;
	}
	
}
