/*
 * Base class for pages that list events in a pull-to-refresh recycler view; subclasses supply the
 * request, the empty-state message and the row layout. The adapter asks loadEvents for the full
 * list, copies its resourcesList, and turns each item into an image row with a thumbnail, a title
 * and a date-time built from its start in seconds. The header is built with the empty-state helper
 * and includes a button that opens the campus event list. Tapping a row resolves the item to its
 * own page: campus events and user events linked to a campus event open EventDetailPage, and other
 * user events open UserEventDisplayPage.
 */
package com.jalladex.view.page.events;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.Moment;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.uicomponents.AssociatedObjectRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;

public abstract class EventListPage extends ClosableSubPage {
    
    /**
     * Created in initComponents; refreshUI reloads it, and initComponents calls refreshUI only
     * after creating it.
     */
    private AssociatedObjectRecyclerAdapter<EventInterface> eventList;
    
    EventListPage(@NonNull MainViewController mainView) {
        super(mainView);
    }
    
    private void openEvent(@NonNull EventInterface event) {
        // A UnifiedEvent is first unwrapped to its eventObj, so the checks below see the
        // underlying Event or UserEvent; any other type opens nothing.
        if (event instanceof UnifiedEvent) {
            event = ((UnifiedEvent) event).eventObj;
        }
        
        if (event instanceof Event) {
            openPage(new EventDetailPage(mainView, event.getId()));
            return;
        }
        
        if (event instanceof UserEvent) {
            UserEvent userEvent = (UserEvent) event;
            // user events of this type point to a campus event through extra_id
            if (userEvent.type == 3) {
                openPage(new EventDetailPage(mainView, userEvent.extra_id));
            } else {
                openPage(new UserEventDisplayPage(mainView, event.getId()));
            }
        }
    }
    
    /**
     * Implementations send their request and report through callback; a null resource reaches the
     * adapter as a null list.
     */
    protected abstract void loadEvents(@NonNull GetRequestCallBack<ResourcesListResource<? extends EventInterface>> callback);
    
    @NonNull
    protected abstract String getEmptyMessage();
    
    protected abstract int getRowLayoutId();
    
    private @NonNull String getBrowseEventsTitle() {
        return controller.getActivity().getString(R.string.browse_events);
    }
    
    private @NonNull ClickAction createBrowseEventsButton() {
        return new ClickAction(AnalyticsAction.BROWSE_EVENTS) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                openPage(new CampusEventListPage(mainView));
                callback.performDefault();
            }
        };
    }
    
    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_my_events;
    }
    
    @Override
    protected void initComponents(View rootView) {
        REPullRecyclerView recyclerView = rootView.findViewById(R.id.subpage_my_events_pulllistview);
        
        eventList = new AssociatedObjectRecyclerAdapter<EventInterface>(controller.getActivity(), recyclerView) {
            @Override
            protected void loadItems(int pageIndex, int maxItems, @NonNull ListCallback callback) {
                // Each load asks the subclass for its whole list whatever the page index;
                // getRefreshSize returns Integer.MAX_VALUE to match.
                loadEvents(new GetRequestCallBack<ResourcesListResource<? extends EventInterface>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<? extends EventInterface> resp, int statusCode, String message) {
                        handleResult(resp, statusCode, message);
                    }
                    
                    protected void handleResult(@Nullable ResourcesListResource<? extends EventInterface> result, int statusCode, String message) {
                        // The resources are copied into a new ArrayList, so the adapter holds its
                        // own list and not the response's.
                        callback.onDataChanged(result == null ? null : new ArrayList<>(result.resourcesList));
                    }
                });
            }
            
            @Override
            @NonNull
            protected AbstractUIBParams toParams(@NonNull EventInterface object) {
                return createParams(object);
            }
            
            @Override
            protected View createHeaderView() {
                // The same empty-state view is used as the header, with a browse-events button
                // that opens the campus event list.
                return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), getRowLayoutId(), getEmptyMessage(), getBrowseEventsTitle(), createBrowseEventsButton());
            }
            
            @Override
            protected int getViewType(@NonNull EventInterface object) {
                return viewTypeFor(object);
            }
            
            @NonNull
            protected AbstractUIBParams createParams(@NonNull EventInterface object) {
                // getStart is epoch seconds and is widened to long before multiplying, so, for
                // example, 3,000,000 s becomes 3,000,000,000 ms without int overflow.
                long startMillis = ((long) object.getStart()) * 1000L;
                
                return new UIBImageRowItem.Params(controller.getActivity()).setImage(new ImageSource(object.getThumbImageUrl())).setTitle(object.getTitle())
                        .setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), Moment.fromMillis(startMillis), object.isAllDay()));
            }
            
            protected int viewTypeFor(@NonNull EventInterface object) {
                return object.getId();
            }
            
            @Override
            protected View createFooterView() {
                return createMessageView(controller.getActivity(), controller.getActivity().getString(R.string.refresh));
            }
            
            @Override
            protected int getRefreshSize() {
                return Integer.MAX_VALUE;
            }
            
        };
        
        recyclerView.setAdapter(eventList);
        
        eventList.setItemBinder(new ItemBinder<AbstractUIBParams>() {
            @Override
            public void bind(@Nullable AbstractUIBParams params, @NonNull ActionCallback action) {
                
                // A row whose params carry no associated event is ignored; otherwise the event is
                // opened and its id goes to the analytics callback.
                EventInterface event = (EventInterface) AbstractUIBParams.getAssociatedObject(params);
                if (event == null) {
                    return;
                }
                
                openEvent(event);
                action.performWithExtra(event.getId());
            }
        });
        
        refreshUI();
    }
    
    @Override
    public void refreshUI() {
        // The base refresh runs first and the adapter reload follows.
        super.refreshUI();
        eventList.reload();
    }
    
}
