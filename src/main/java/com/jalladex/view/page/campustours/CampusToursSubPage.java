/*
 * Shows a pull-to-refresh list of campus tours, loaded page by page from the API, and opens a
 * detail page for the tapped tour. initComponents builds an adapter over the layout's list view.
 * Its loadItems asks the API manager for one window of tours and hands the result to the list
 * callback, and toParams turns each tour into an image row with a title and a description. The
 * item binder recovers the tour behind a tapped row and pushes the detail page. refreshUI reloads
 * the adapter on the UI thread, so initComponents must have run before it.
 */
package com.jalladex.view.page.campustours;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campusmap.CampusTourSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

public class CampusToursSubPage extends ClosableSubPage {
	/**
	 * Created in initComponents; refreshUI dereferences it, so the page must be initialised before
	 * any refresh.
	 */
	private ResourceRecyclerAdapter<CampusTour> toursList;
	
	public CampusToursSubPage(MainViewController controller) {
		super(controller);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_TOURS_LIST;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.tours;
	}
	
	@Override
	public int getLayoutID() {
		// The challenges layout is reused here, and the list inside it is looked up by its id in
		// initComponents.
		return R.layout.subpage_challenges;
	}
	
	@Override
	public void initComponents(View v) {
		REPullRecyclerView pullRecyclerView = (REPullRecyclerView) v.findViewById(R.id.page_challenges_pull_to_refresh_list);
		toursList = new ResourceRecyclerAdapter<CampusTour>(controller.getActivity(), pullRecyclerView) {
			@Override
			protected int getViewType(@NonNull CampusTour tour) {
				// Each distinct tour id becomes its own view type.
				return tour.id;
			}
			
			@Override @NonNull
			protected AbstractUIBParams toParams(@NonNull CampusTour tour) {
				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageSource(tour.img_url))
						.setTitle(tour.name)
						.setDescription(tour.description);
			}
			
			@Override
			protected void loadItems(int offset, int limit, @NonNull final ListCallback callback) {
				// The offset and limit chosen by the adapter are passed through unchanged, and the
				// whole list resource returned is handed to the callback.
				controller.getApiManager().getCampusTours(offset, limit, new GetRequestCallBack() {
					protected void onResourceLoaded(ResourcesListResource<CampusTour> result) {
						callback.setData(result); }
					
					@Override
					protected void requestResult(Object result) {
						// requestResult receives an untyped Object, which is cast to a tour list
						// before being forwarded.
						onResourceLoaded((ResourcesListResource<CampusTour>) result);
					}
				});
			}
		};
		pullRecyclerView.setAdapter(toursList);
		
		toursList.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams item, @NonNull ActionCallback t) {
				// The row params carry the tour they were built from; when this yields null, the
				// method returns before opening a page or performing the default action.
				CampusTour tour = (CampusTour) AbstractUIBParams.getAssociatedObject(item);
				if (tour == null) return;
				openPage(new CampusTourSubPage(mainView, tour));
				t.performDefault();
			}
		});
		
		// Triggers the first load as soon as the list is wired up.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// Posted to the UI thread so refreshUI can also be called from background callbacks.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toursList.reload();
			}
		});
	}
}
