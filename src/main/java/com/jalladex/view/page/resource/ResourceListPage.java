/*
 * Connects typed resources to a recycler list whose rows are AbstractUIBParams. The adapter built
 * here asks the subclass for pages of resources, passing the current search text, and asks for a
 * view type and a params object for each item. Click handling works the other way, mapping a row's
 * params back to its associated resource so listeners stay typed in T.
 */
package com.jalladex.view.page.resource;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.LoadMoreAdapter;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.readyeducation.vistacollege.R;

public abstract class ResourceListPage<T extends AbstractResource> extends PullRecyclerSearchPage<AbstractUIBParams> {
	
	/**
	 * Params classes given by the subclass constructor and passed to every adapter this page
	 * creates.
	 */
	@NonNull private final Class<? extends AbstractUIBParams>[] paramClasses;
	
	protected ResourceListPage(MainViewController controller, @NonNull Class<? extends AbstractUIBParams>... paramClasses) {
		super(controller);
		this.paramClasses = paramClasses;
	}
	
	@Override
	@NonNull
	protected LoadMoreAdapter<AbstractUIBParams> createAdapter(@NonNull REPullRecyclerView recyclerView) {
		return new ResourceRecyclerAdapter<T>(controller.getActivity(), recyclerView, paramClasses) {
			@Override
			protected int getViewType(@NonNull T item) {
				return ResourceListPage.this.viewTypeFor(item);
			}
			
			@Override
			@NonNull
			protected AbstractUIBParams toParams(@NonNull T item) {
				return createParams(item);
			}
			
			@Override
			protected void loadItems(int lastIndex, int limit, @NonNull ListCallback<T> callback) {
				// The search text is read on each load rather than captured once, so each fetch
				// uses the query current at that moment.
				loadPage(lastIndex, limit, getSearchText(), callback);
			}
			
			@Override
			protected int getRefreshSize() {
				// Refresh and later pages both ask for 50 items.
				return 50;
			}
			
			@Override
			protected int getPageSize() {
				return 50;
			}
			
			@Override
			protected View createHeaderView() {
				// The header is an empty-state view that carries only the no-search-results text;
				// its other arguments are null.
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
			}
		};
	}
	
	protected abstract void loadPage(int lastIndex, int limit, @NonNull String query, @NonNull ListCallback<T> callback);
	protected abstract int viewTypeFor(@NonNull T item);
	protected abstract AbstractUIBParams createParams(@NonNull T item);
	
	protected void setItemClickListener(@Nullable final ItemBinder<T> rowListener) {
		// A null listener clears the row listener; otherwise the typed listener is wrapped so it
		// receives the resource behind the clicked params.
		super.setRowListener(rowListener == null ? null : new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams item, @NonNull ActionCallback callback) {
				@SuppressWarnings("unchecked")
				final T resource = (T) AbstractUIBParams.getAssociatedObject(item);
				// Rows with no associated resource are ignored, and the action callback is not
				// invoked for them.
				if( resource == null )
					return;
				
				rowListener.bind(resource, callback);
			}
		});
	}
}
