/*
 * Shows a drawer of enrollment actions drawn from the session's integration config, lets the
 * enclosing page insert or remove drop and swap entries, and hands every tap to a delegate before
 * hiding itself. The constructor finds the config and starts a college scheduler URL request.
 * onFinishInflate then builds the action list, waiting on that request, and binds it to an adapter
 * that reads the shared actions list directly. The add and remove methods edit that list in place
 * and notify the adapter, so they do nothing until inflation has set both fields. setDelegate must
 * be called before any row or the cancel button is tapped, because the click handlers call the
 * delegate directly.
 */
package com.jalladex.view.page.enrollment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class EnrollmentActionsDrawer extends ConstraintLayout {

    private final MainController controller;

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hide();
            }
            return false;
        }
    };

    /**
     * Config entry 1 from the session. While it is null the drawer builds no actions and skips all
     * list setup.
     */
    @Nullable
    private IntegrationConfigData integrationConfig;

    /**
     * Started in the constructor. buildActions adds the college scheduler entry only if this
     * yields a non-null result within two seconds.
     */
    @Nullable
    private Future<String> collegeSchedulerFuture;

    private ClickAction delegate;
    private REAListView actionsList;
    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged. The drop entry sits at index 0 and the swap entry at index 1 when both
     * are present.
     */
    private List<ActionItem> actions;

    /**
     * If the controller cannot be found, the config stays null and the drawer stays empty.
     */
    public EnrollmentActionsDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = MainController.fromContext(getContext());
        if (controller != null) {
            integrationConfig = controller.getSessionStatus().findConfigData(1);


            if (integrationConfig != null && integrationConfig.url != null){
                collegeSchedulerFuture =  MWAPIEnrollment.callCollegeSchedulerUrl(integrationConfig.url);
            }

        }
    }

    /**
     * Entries appear in the order scheduler, planner, shopping cart. For example, a non-null
     * scheduler result with enablePlanner true and shoppingCart false gives the list College
     * Scheduler, Planner.
     */
    private @NonNull List<ActionItem> buildActions(@Nullable final IntegrationConfigData integration) {

        if (integration == null) return new ArrayList<>();


        return new ArrayList<ActionItem>() {
            {
                // The controller is non-null here, because a non-null config is only ever set when
                // the controller was found.
                Context activity =  controller.getActivity();


                try{
                    // get blocks the inflating thread for up to two seconds. A timeout, failure or
                    // interruption lands in the catch, and the scheduler entry is simply left out.
                    if (collegeSchedulerFuture != null && collegeSchedulerFuture.get(2, TimeUnit.SECONDS) != null) {
                        add(new ActionItem(activity.getString(R.string.enrollment_college_scheduler), R.id.enrollment_cscheduler_container_id));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (integration.enablePlanner) {
                    add(new ActionItem(activity.getString(R.string.enrollment_planner_title), R.id.enrollment_planner_container_id));
                }


                if(integration.shoppingCart) {
                    add(new ActionItem("Shopping Cart", R.id.enrollment_shoppingcart_container_id));
                }
            }
        };
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * A drop entry is only recognised at index 0 by its container id, so calling this again keeps
     * a single drop entry.
     */
    void addDropClassAction() {
        if (actionsList == null || actions == null) {
            return;
        }

        // No need to add if one already exists
        if(actions.isEmpty() || actions.get(0).containerId != R.id.enrollment_drop_container_id) {
            // The drop action always defaults to the top of the list.
            actions.add(0, new ActionItem(getContext().getString(R.string.drop_class_enrollment), R.id.enrollment_drop_container_id));
            ((StyledArrayAdapter) actionsList.getAdapter()).notifyDataSetChanged();
        }

    }

    /**
     * Removes only a drop entry at the head of the list and leaves any other first item alone.
     */
    void removeDropClassAction() {
        if (actionsList == null || actions == null || actions.isEmpty()) {
            return;
        }

        // No need to remove if the first item isn't already drop
        if (actions.get(0).containerId == R.id.enrollment_drop_container_id) {
            actions.remove(0);
            ((StyledArrayAdapter) actionsList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Swap entries share the generic popup list id, so they are matched by label instead of by id.
     */
    void addSwapAction() {

        // If the Swap Integration is not enabled, then just return
        if ( integrationConfig == null || !integrationConfig.enableSwap) {
            return;
        }

        if (actionsList == null || actions == null) {
            return;
        }

        boolean swapActionExists = false;
        String swapActionName = controller.getActivity().getString(R.string.swap_class_enrollment);
        for (ActionItem action : actions) {
            if (swapActionName.equals(action.label)) {
                swapActionExists = true;
                break;
            }
        }

        // No need to add if one already exists
        if(!swapActionExists) {
            // Index 1 keeps the swap entry below a drop entry. On an empty list it goes to 0. With
            // items such as Planner and no drop entry, it still lands at index 1, after Planner.
            actions.add(actions.isEmpty() ? 0 : 1, new ActionItem(swapActionName, R.id.popup_list_item_id));
            ((StyledArrayAdapter) actionsList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry whose label matches the swap string. The adapter is notified even
     * when nothing was removed.
     */
    void removeSwapAction() {
        if(integrationConfig == null || !integrationConfig.enableSwap) {
            return;
        }

        if (actionsList == null || actions == null || actions.isEmpty()) {
            return;
        }

        ActionItem swapAction = null;
        String swapActionName = controller.getActivity().getString(R.string.swap_class_enrollment);
        for (ActionItem action : actions) {
            if (swapActionName.equals(action.label)) {
                swapAction = action;
                break;
            }
        }

        if(swapAction != null) {
            actions.remove(swapAction);
        }

        ((StyledArrayAdapter) actionsList.getAdapter()).notifyDataSetChanged();
    }

    void show() {
        UiUtils.setVisibilityFading(this, View.VISIBLE);
    }

    void dismiss() {
        hide();
    }

    boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * Returns 0 before inflation, or when there is no config and the list was never built.
     */
    int getActionsCount() {
        return actions == null ? 0 : actions.size();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Without a config the cancel button gets no listener, and actions stays null, so every
        // add and remove method returns early.
        if (integrationConfig == null) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == inflater) {
            return;
        }

        View actionCancel = findViewById(R.id.action_cancel);
        // Clearing the id means the delegate receives a view with no id for cancel, which sets it
        // apart from action rows that carry their container ids.
        actionCancel.setId(View.NO_ID);
        actionCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onClick(view);
                hide();
            }
        });

        actions = buildActions(integrationConfig);

        // Set up the action list view
        actionsList = findViewById(R.id.action_list);
        actionsList.setAdapter(new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View createItemView(int position, View convertView, ViewGroup parent) {
                final ActionItem action = actions.get(position);
                // A new row is inflated on every call, and convertView is never reused.
                TextView actionItem = (TextView) inflater.inflate(R.layout.component_enrollment_action_item, actionsList, false);
                actionItem.setText(action.label);
                actionItem.setId(action.containerId);
                // Swap rows share one id, so the label is stored as the tag to tell them apart.
                if(action.containerId == R.id.popup_list_item_id) {
                    actionItem.setTag(action.label);
                }

                actionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.onClick(view);
                        hide();
                    }
                });

                return actionItem;
            }

            public ActionItem getActionItem(int position) {
                return actions.get(position);
            }

            // The count comes from the shared actions list and not from the adapter's own storage,
            // so the two stay in step after external edits.
            @Override
            public int getCount() {
                return actions.size();
            }

            @Override
            public Object getItem(int i) {
                return getActionItem(i);
            }
        });

        // Hide the drawer when it is touched
        setOnTouchListener(outsideTouchListener);
    }

    /**
     * Disables touching anything behind this drawer.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so nothing behind the drawer receives it.
        return true;
    }

    void setDelegate(ClickAction delegate) {
        this.delegate = delegate;
    }

    /**
     * Pairs a display label with the view id given to its row. The delegate uses that id, or the
     * tag for swap rows, to tell actions apart.
     */
    private static class ActionItem  {

        @NonNull final String label;
        final int containerId;

        ActionItem(@NonNull String label, @IdRes int containerId) {
            this.label = label;
            this.containerId = containerId;
        }


    }
}
