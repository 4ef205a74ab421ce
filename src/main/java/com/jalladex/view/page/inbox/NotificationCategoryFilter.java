/*
 * Drives the category drawer of the notification centre. The list shows "All" at row 0 followed by
 * page.categories, so a row is always its category's index plus one. Tapping a row stores the
 * selection, closes the right drawer and asks the page to clear and refresh. The page then calls
 * updateNotifications, which prunes its list down to the selected category's notification types.
 * The rows are rebuilt at construction and whenever the drawer opens, so categories loaded after
 * construction appear.
 */
package com.jalladex.view.page.inbox;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.readyeducation.vistacollege.R;

import java.util.Iterator;
import java.util.List;

/**
 * The category filter of the notification centre: a drawer listing "All" and the notification categories.
 */
class NotificationCategoryFilter {
	
	@NonNull private final NotificationCenterPage page;
	@NonNull private final REDrawerLayout drawerLayout;
	@NonNull private final ListView categoryList;
	@NonNull private final ArrayAdapter<String> categoryAdapter;
	/**
	 * Null means "All", in which case no filtering happens.
	 */
	@Nullable private UserNotificationCategory selectedCategory = null;
	
	NotificationCategoryFilter(@NonNull MainController controller, @NonNull NotificationCenterPage page, @NonNull View pageContent) {
		this.page = page;
		drawerLayout = (REDrawerLayout) pageContent.findViewById(R.id.subpage_notification_center_drawer);
		categoryList = (ListView) pageContent.findViewById(R.id.subpage_notification_center_drawer_listview);
		categoryAdapter = new ArrayAdapter<>(controller.getActivity(), android.R.layout.simple_list_item_activated_1);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 clears the selection; any other row maps back one place, e.g. row 3
				// selects categories.get(2).
				selectedCategory = position == 0 ? null : NotificationCategoryFilter.this.page.categories.get(position - 1);
				drawerLayout.closeDrawer(Gravity.RIGHT);
				// The selection is stored before the refresh, so the refresh already filters with
				// the new category.
				NotificationCategoryFilter.this.page.clearAndRefresh();
			}
		});
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override public void onDrawerOpened(View drawerView) {
				refreshCategories();
			}
		});
		refreshCategories();
	}
	
	private void refreshCategories() {
		// Clearing first keeps repeated rebuilds from adding duplicate rows.
		categoryAdapter.clear();
		categoryAdapter.add(categoryList.getContext().getString(R.string.all));
		for (UserNotificationCategory category : page.categories) {
			categoryAdapter.add(category.name);
		}
		categoryAdapter.notifyDataSetChanged();
		// Re-checks the selected row after the rebuild; e.g. a selected second category (index 1)
		// checks row 2, and no selection checks "All".
		categoryList.setItemChecked(selectedCategory == null ? 0 : page.categories.indexOf(selectedCategory) + 1, true);
	}
	
	/**
	 * Removes the notifications outside the selected category.
	 * @return whether a category filter is applied
	 */
	boolean updateNotifications(@NonNull List<UserNotification> notifications) {
		// The selection is read once, so the whole loop filters by one category.
		final UserNotificationCategory category = selectedCategory;
		if (category == null) return false;
		for (Iterator<UserNotification> it = notifications.iterator(); it.hasNext(); ) {
			// Removes through the iterator, which is the way to delete while iterating; a
			// notification stays only if its type is in the category's notification_types.
			if (!category.notification_types.contains(it.next().notification_type)) it.remove();
		}
		return true;
	}
	
	/**
	 * Returns true only when the right drawer was open and has just been closed.
	 */
	boolean closeDrawerIfOpen() {
		boolean isOpen = drawerLayout.isDrawerOpen(Gravity.RIGHT);
		if (isOpen) drawerLayout.closeDrawer(Gravity.RIGHT);
		return isOpen;
	}
}
