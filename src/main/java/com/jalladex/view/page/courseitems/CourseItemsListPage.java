/*
 * Lists course-linked resources of type T for a set of course ids. viewAdded triggers refreshUI,
 * and refreshUIImpl calls loadResources. loadResources starts the requests for items, course data
 * and all user events, then a background task waits for them inside LoadedItems and binds the
 * result to the list on the UI thread. Subclasses decide how items are fetched and how a resource
 * maps to a course id, event id, date text and title.
 */
package com.jalladex.view.page.courseitems;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CourseItemsListPage<T extends AbstractResource> extends ClosableSubPage
{
	/**
	 * Holds the request results: resources and courses filtered to those whose course id is in
	 * ids, and events keyed by id without filtering.
	 */
	public static final class LoadedItems<T extends AbstractResource>
	{
		@NonNull final List<T> resources = new ArrayList<>();
		@NonNull final Map<Integer, SchoolCourse> coursesById = new HashMap<>();
		@NonNull final Map<Integer, UserEvent> eventsById = new HashMap<>();

		// blocks until each given request has completed
		LoadedItems(@NonNull CourseItemsListPage<T> owner, @NonNull Set<Integer> ids,
					@Nullable GetRequestCallBack<ResourcesListResource<T>> getResourcesCallBack,
					@Nullable GetRequestCallBack<SchoolCourse> getCourseCallBack,
					@Nullable GetRequestCallBack<ResourcesListResource<SchoolCourse>> getCoursesCallBack,
					@Nullable GetRequestCallBack<ResourcesListResource<UserEvent>> getEventsCallBack)
		{
			// A null callback is skipped, and a request with no resource leaves the list empty.
			if(getResourcesCallBack != null)
			{
				ResourcesListResource<T> resourceWebService = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(getResourcesCallBack.waitAndGetResult());
				if(resourceWebService != null)
					for(T resource : resourceWebService.resourcesList)
						if(ids.contains(owner.getCourseId(resource)))
							this.resources.add(resource);
			}

			// Single-course and course-list results are merged; a duplicate id overwrites the
			// earlier course.
			List<SchoolCourse> courses = new ArrayList<>();
			if(getCourseCallBack != null)
			{
				SchoolCourse course = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(getCourseCallBack.waitAndGetResult());
				if(course != null)
					courses.add(course);
			}
			if(getCoursesCallBack != null)
			{
				ResourcesListResource<SchoolCourse> coursesWebService = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(getCoursesCallBack.waitAndGetResult());
				if(coursesWebService != null)
					courses.addAll(coursesWebService.resourcesList);
			}
			for(SchoolCourse course : courses)
				if(ids.contains(course.id))
					this.coursesById.put(course.id, course);

			if(getEventsCallBack != null)
			{
				// A duplicate event id keeps the last event received.
				ResourcesListResource<UserEvent> eventsWebService = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(getEventsCallBack.waitAndGetResult());
				if(eventsWebService != null)
					for(UserEvent event : eventsWebService.resourcesList)
						this.eventsById.put(event.id, event);
			}
		}
	}

	/**
	 * Course ids to display; exactly one id switches loadResources to a single-course request.
	 */
	private final @NonNull Set<Integer>	                    ids;

	private UIBParamsAdapter itemsAdapter;
	private UIBEmptyStateListFooter emptyStateFooter;

	protected CourseItemsListPage(MainViewController mainView, @NonNull Set<Integer> ids)
	{
		super(mainView);
		this.ids = ids;
	}

	@StringRes protected abstract int emptyStateBodyResId();
	protected abstract int getCourseId(@NonNull T resource);
	protected abstract int getEventId(@NonNull T resource);
	protected abstract String getDateText(@NonNull T resource);
	protected abstract String getItemTitle(@NonNull LoadedItems<T> loadedItems, @NonNull T resource);
	protected abstract void fetchItems(@NonNull Set<Integer> ids, GetRequestCallBack<ResourcesListResource<T>> callBack);
	protected @DrawableRes abstract int getIconResId();
	@Override protected final int getLayoutID() { return R.layout.subpage_coures_items_listing; }

	/**
	 * Always null, so the empty state shows only the body text and icon.
	 */
	@Nullable private @StringRes Integer emptyStateTitleResId() { return null; }

	/**
	 * Falls back to an empty category text when the course was not loaded.
	 */
	private @NonNull String courseCodeOf(@NonNull LoadedItems<T> loadedItems, @NonNull T resource)
	{
		SchoolCourse course = loadedItems.coursesById.get(getCourseId(resource));
		return  course == null ? "" : course.course_code;
	}

	/**
	 * Returns null when the resource's event was not among all the user's events.
	 */
	@Nullable protected UserEvent findEvent(@NonNull LoadedItems<T> loadedItems, @NonNull T resource)
	{
		return loadedItems.eventsById.get(getEventId(resource));
	}

	/**
	 * Hook for subclasses; the default null is passed to setItemBinder.
	 */
	@Nullable protected ItemBinder<AbstractUIBParams> createAdapterDecoration() { return null; }

	@Override
	protected void initComponents(View rootView)
	{
		RERecyclerView listView = rootView.findViewById(R.id.subpage_coures_items_listing_main_listview);

		// The footer starts hidden and is shown by bindItems only when there are no resources.
		emptyStateFooter =
			UIBlocksContainer.createUIBlock(controller.getActivity(),
				new UIBEmptyStateListFooter.Params(controller.getActivity()).
					setHintTitleText(emptyStateTitleResId()).setHintBodyText(emptyStateBodyResId()).
						setIconImageResId(getIconResId()));
		emptyStateFooter.setVisible(false);

		itemsAdapter = new UIBParamsAdapter(controller.getActivity(), UIBMyEventsListItem.Params.class);
		itemsAdapter.addFooter(emptyStateFooter.getInflatedView());
		listView.setAdapter(itemsAdapter);
		itemsAdapter.setItemBinder(createAdapterDecoration());
	}

	private void loadResources(final NonNullResultCallback<LoadedItems<T>> callback)
	{
		// Null when ids is empty or has several entries; then all of the current user's courses
		// are requested and later filtered by ids.
		final Integer singleId = ids.size() == 1 ? ids.iterator().next() : null;
		final GetRequestCallBack<ResourcesListResource<T>> getResourcesCallBack = new GetRequestCallBack<>();
		// Every request is issued on the calling thread before the background wait, so they run
		// concurrently.
		fetchItems(ids, getResourcesCallBack);

		final GetRequestCallBack<SchoolCourse> getCourseCallBack;
		final GetRequestCallBack<ResourcesListResource<SchoolCourse>> getCoursesCallBack;
		if(singleId != null)
		{
			getCourseCallBack = new GetRequestCallBack<>();
			controller.getApiManager().getSchoolCourseById(singleId, getCourseCallBack);
			getCoursesCallBack = null;
		}
		else
		{
			getCoursesCallBack = new GetRequestCallBack<>();
			controller.getApiManager().getCurrentUserSchoolCourses(getCoursesCallBack);
			getCourseCallBack = null;
		}
		final GetRequestCallBack<ResourcesListResource<UserEvent>> getEventsCallBack = new GetRequestCallBack<>();
		controller.getApiManager().getAllUserEvents(getEventsCallBack);

		// The background thread blocks inside LoadedItems, and callback runs on that same thread.
		controller.runInBackground(new Runnable()
				{
					@Override
					public void run()
					{
						callback.result(new LoadedItems<>(CourseItemsListPage.this,
							CourseItemsListPage.this.ids, getResourcesCallBack, getCourseCallBack, getCoursesCallBack, getEventsCallBack));
					}
				});
	}

	@UiThread
	private void bindItems(@NonNull LoadedItems<T> loadedItems)
	{
		// The list is rebuilt from scratch on each refresh, and notifyDataSetChanged is called
		// once at the end.
		itemsAdapter.clearItems();
		for (T resource : loadedItems.resources)
		{
			UIBMyEventsListItem.Params paramItem = new UIBMyEventsListItem.Params(controller.getActivity());
			paramItem.setAssociatedObject(resource);
			paramItem.setCategoryText(courseCodeOf(loadedItems, resource));
			paramItem.setDateText(getDateText(resource));
			paramItem.setTitleText(getItemTitle(loadedItems, resource));
			itemsAdapter.addItem(paramItem);
		}

		emptyStateFooter.setVisible(loadedItems.resources.isEmpty());
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable whenFinished)
	{
		setWaitViewVisible(true);
		loadResources(new NonNullResultCallback<LoadedItems<T>>()
			{
				@Override
				public void result(@NonNull final LoadedItems<T> loadedItems)
				{
					// Binding is posted to the UI thread, while whenFinished and hiding the wait
					// view run at once on the background thread, possibly before binding
					// completes.
					controller.getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									bindItems(loadedItems);
								}
							});
					whenFinished.run();
					setWaitViewVisible(false);
				}
			});
	}

	/**
	 * Loading happens each time the view is added.
	 */
	@Override
	public void viewAdded()
	{
		super.viewAdded();
		refreshUI();
	}
}
