/*
 * Base for settings pages that have one master on/off toggle above a container of child settings
 * filled by subclasses. The toggle starts from isToggleOn. Each user change goes to
 * onToggleChanged first, and then the separator and children container are shown or hidden to
 * match. Children are visible only while the toggle is checked.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public abstract class OnOffSettingsPage extends ClosableSubPage {
    /**
     * Filled by subclasses and shown only while the toggle is on.
     */
    protected LinearLayout childrenContainer;
    
    private OnOffOptionView toggleView;
    private View            separatorView;
    
    protected abstract void onToggleChanged(boolean isOn);
    
    protected abstract boolean isToggleOn();
    
    protected OnOffSettingsPage(MainViewController mainView) {
        super(mainView);
    }
    
    @Override
    public final int getLayoutID() {
        return R.layout.subpage_tree_settings;
    }
    
    @Override
    protected void initComponents(View rootLayout) {
        toggleView = rootLayout.findViewById(R.id.subpage_tree_root_settings_onoffsettingsview);
        toggleView.getTextView().setTypeface(FontManager.robotoBold(controller.getActivity()));
        // The initial state is set before the listener is attached, so setting it does not call
        // onToggleChanged.
        toggleView.setChecked(isToggleOn());
        
        separatorView     = rootLayout.findViewById(R.id.subpage_tree_settings_separator_container);
        childrenContainer = rootLayout.findViewById(R.id.subpage_tree_settings_children_container);
        
        toggleView.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.TREE_GLOBAL_TOGGLE) {
            
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean toggle, ActionCallback callback) {
                // The subclass is told first, then visibility follows the new checked state.
                onToggleChanged(toggle);
                updateVisibility();
                callback.performDefault();
            }
        });
        
        // Applies visibility for the initial state, because no change event fired for it.
        updateVisibility();
    }
    
    private void updateVisibility() {
        boolean isOn = toggleView.isChecked();
        
        separatorView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        childrenContainer.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }
}
