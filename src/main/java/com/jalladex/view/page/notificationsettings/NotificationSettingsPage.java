/*
 * Shows one level of the notification settings tree as a RecyclerView list, where each top-level
 * setting becomes a foldable section title followed by rows for its sub-items. The root level
 * fetches its list from the API, while a nested level reuses its parent setting's sub_items.
 * Loaded data goes into a NotificationSettingsState, which tracks checked, visible and collapsed
 * state, and rebuildList reads that state to redraw every row. Toggle rows send a change through
 * the state and redraw on success. Navigation rows open a deeper SubSettingsPage with the ancestor
 * path extended.
 */
package com.jalladex.view.page.notificationsettings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.androidutils.view.uicomponents.recyclerview.itemid.DefaultItemIdProvider;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBFoldableSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithToggle;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NotificationSettingsPage extends ClosableSubPage {
	
	/**
	 * Ancestor path from the root, holding the section and the setting that led to each opened
	 * level; it is empty at the root and also forms the state's key prefix.
	 */
	@NonNull
	private final List<UserNotificationSetting> settings;
	/**
	 * Setting whose sub_items this page shows; null marks the root page, which loads from the API
	 * and uses the generic title and analytics context.
	 */
	@Nullable
	private final UserNotificationSetting parentSetting;
	/**
	 * Nesting level, zero at the root; each navigation row opens the next page at depth + 1.
	 */
	private final int depth;
	
	@NonNull
	private final NotificationSettingsState state;
	/**
	 * Created in initComponents; rebuildList assumes it is already set.
	 */
	private UIBParamsAdapter adapter;
	
	NotificationSettingsPage(@NonNull MainViewController controller, @Nullable List<UserNotificationSetting> settings,
	                         @Nullable UserNotificationSetting parentSetting, int depth) {
		super(controller);
		
		// A null path becomes an empty list, so the key prefix and the put request's ancestor
		// chain start at the root.
		this.settings = settings == null ? new ArrayList<UserNotificationSetting>() : settings;
		this.parentSetting = parentSetting;
		this.depth = depth;
		
		this.state = new NotificationSettingsState(this.settings);
	}
	
	private void refreshStateOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				state.rebuildKeys();
			}
		});
	}
	
	/**
	 * The wait view stays up for the whole request. The list is redrawn only when the server
	 * accepted the change, because only then does the state's checked key change, but the wait
	 * view is hidden either way.
	 */
	private void toggleSetting(@NonNull UserNotificationSetting topLevelSetting, @NonNull UserNotificationSetting subSetting, @NonNull ActionCallback actionCallback) {
		setWaitViewVisible(true);
		state.toggle(controller, topLevelSetting, subSetting, actionCallback, new NonNullResultCallback<Boolean>() {
			@Override
			public void result(@NonNull Boolean didSucceed) {
				if (Boolean.TRUE.equals(didSucceed))
					rebuildListOnUiThread();
				
				setWaitViewVisible(false);
			}
		});
	}
	
	private void updateStateOnUiThread(@NonNull final List<UserNotificationSetting> resourceSettings) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				state.setTopLevelSettings(resourceSettings);
			}
		});
	}
	
	/**
	 * The posted steps run in call order: top-level settings must be stored before keys are
	 * rebuilt from them, and keys must exist before rebuildList reads checked and visible state.
	 * If this is called off the UI thread, callback may run before those posted steps finish.
	 */
	private void applySettings(@NonNull final List<UserNotificationSetting> resourceSettings, @NonNull final Runnable callback) {
		updateStateOnUiThread(resourceSettings);
		refreshStateOnUiThread();
		
		setWaitViewVisible(false);
		rebuildListOnUiThread();
		
		callback.run();
	}
	
	private void rebuildListOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuildList();
			}
		});
	}
	
	@UiThread
	private void rebuildList() {
		// Items are rebuilt from scratch each time, so a fold or toggle change only needs the
		// state updated and this method run again.
		adapter.clearItems();
		
		for (final UserNotificationSetting section : state.getTopLevelSettings()) {
			// Sections with no sub-items get no title either.
			if (section.sub_items.isEmpty())
				continue;
			
			// The first section has no foldable title state
			final boolean showTitle = state.isNotFirstTopLevel(section);
			// The flag is captured when the title is built; a click flips it and rebuilds the
			// list, which produces a fresh flag.
			final boolean collapseSection = showTitle && state.isCollapsed(section);
			adapter.addItem(new UIBFoldableSectionTitle.Params(controller.getActivity())
					.setTitleText(section.name)
					.setFoldedState(showTitle ? collapseSection : null)
					.setOnClickListener(!showTitle ? null : new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							state.setCollapsed(section, !collapseSection, callback);
							rebuildListOnUiThread();
						}
					}));
			// A collapsed section keeps its title but omits all of its rows.
			if (collapseSection)
				continue;
			
			for (final UserNotificationSetting subSetting : section.sub_items) {
				// Rows that are not visible stay in the list but are disabled, have no click
				// action and show as unselected.
				final boolean isVisible = state.isVisible(section, subSetting);
				
				final boolean hasToggle;
				final ClickAction selectionAction;
				// A non-null is_enabled means the setting has its own on/off value, shown as a
				// toggle.
				if (subSetting.is_enabled != null) {
					hasToggle  = true;
					selectionAction = isVisible ? new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
							toggleSetting(section, subSetting, actionCallback);
						}
					} : null;
					
				} else {
					// A setting without its own value only leads to its sub-settings
					if (subSetting.sub_items.isEmpty())
						continue;
					
					hasToggle  = false;
					selectionAction = !isVisible ? null : new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
							// The new page's path is this page's path plus the section and the
							// chosen setting. For example, at the root, choosing setting 4 in
							// section 3 gives path [3, 4] and depth 1, so that page's keys start
							// with "3/4/".
							final int  subDepth  = depth + 1;
							final List<UserNotificationSetting> subSettings = new ArrayList<>(settings);
							subSettings.add(section);
							subSettings.add(subSetting);
							
							openPage(new SubSettingsPage(mainView, subSettings, subSetting, subDepth) {
								@Override
								public void closeSubPage() {
									// Asks this page to refresh once the child closes, so changes
									// made deeper can show here.
									super.closeSubPage();
									NotificationSettingsPage.this.refreshUI();
								}
							});
							// Reports the opened setting's id as the analytics extra.
							actionCallback.performWithExtra(subSetting.id);
						}
					};
				}
				
				// An empty img_url gives a row without an image.
				final ImageSource imageSource = CommonUtils.isEmpty(subSetting.img_url) ? null : new ImageSource(subSetting.img_url);
				adapter.addItem(new UIBListItemWithToggle.Params(controller.getActivity())
						.setEnabled(isVisible)
						.setImage(imageSource)
						.setHasImageOutline(false)
						.setTitle(subSetting.name)
						.setDescription(subSetting.description)
						.setToggleVisible(hasToggle)
						.setSelected(isVisible && state.isChecked(subSetting))
						.setBackgroundColor(Color.WHITE)
						.setOnClickListener(selectionAction)
				);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		if (parentSetting == null) {
			return AnalyticsContext.USER_NOTIFICATION_SETTINGS;
		} else {
			return AnalyticsContext.USER_NOTIFICATION_SUB_SETTINGS;
		}
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_notification_settings;
	}
	
	@Override
	public String getPageUniqueID() {
		// Appending the depth gives each nesting level its own ID: the root page ends in "_0" and
		// the first child page in "_1".
		return super.getPageUniqueID()+"_"+depth;
	}
	
	@Override
	protected String getTitleString() {
		return parentSetting == null ? controller.getActivity().getString(R.string.notifications) : parentSetting.name;
	}
	
	@Override
	public void initComponents(View rootView) {
		final RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.subpage_user_notification_settings_main_listview);
		
		// Registers the three row parameter types the adapter can render.
		adapter = new UIBParamsAdapter(controller.getActivity(),
				UIBFoldableSectionTitle.Params    .class,
				UIBListItemWithToggle   .Params.class,
				UIBImageRowItem         .Params .class
				);
		adapter.setItemIdProvider(new DefaultItemIdProvider());
		
		// Looked up once so the divider provider can recognise section title rows.
		final int sectionViewType = adapter.getViewType(UIBFoldableSectionTitle.Params.class);
		adapter.setDividerProvider(new DividerProvider() {
			@Override
			@Nullable
			protected Drawable getDividerDrawable(@NonNull RecyclerView recyclerView, 
					@NonNull HeaderFooterAdapter adapter, @NonNull View item, @NonNull Drawable divider, int viewType) {
				// Section titles get no divider, while all other rows keep the default one.
				if (viewType == sectionViewType)
					return null;
				return super.getDividerDrawable(recyclerView, adapter, item, divider, viewType);
			}
		});
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable callback) {
		// The wait view stays up until applySettings hides it, or until the page closes after a
		// failed load.
		setWaitViewVisible(true);
		
		if (parentSetting != null) {
			// A nested page sends no request, because its rows are the parent setting's sub_items
			// already loaded by an earlier level.
			applySettings(parentSetting.sub_items, callback);
			return;
		}
		
		controller.getApiManager().getUserNotificationSettings(new GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserNotificationSetting> resource, int statusCode, String responseDescription) {
				// A null resource means the load failed, so the page closes using the status code
				// and callback is not run.
				if (resource == null) {
					closeSubPageWithHttpErrorCode(statusCode);
					return;
				}
				applySettings(resource.resourcesList, callback);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Loads the content each time the view is added.
		refreshUI();
	}
	
}
