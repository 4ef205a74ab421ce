package com.jalladex.androidutils.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.utils.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccessibilityUtils{
	
	/**
	 * Starts false and changes only through updateAccessibilityState. While it is false, most
	 * helpers below do nothing, so call updateAccessibilityState before using them.
	 */
	private static boolean accessibilityActive ;
	
	/**
	 * Describes whether an entire view tree can or cannot be considered for accessibility services
	 */
	public enum ImportantForAccessibility {
		
		/** Lets the system decide whether the view is important for accessibility */
		AUTO,
		/** The view is important for accessibility */
		YES,
		/** The view is not important for accessibility */
		NO,
		/** The view and all of its descendants are not important for accessibility */
		NO_HIDE_DESCENDANTS
		
	}
	
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private static int toAndroidImportance(@NonNull ImportantForAccessibility value){
		if(value == ImportantForAccessibility.YES){
			return View.IMPORTANT_FOR_ACCESSIBILITY_YES;
		}else if(value == ImportantForAccessibility.NO){
			return View.IMPORTANT_FOR_ACCESSIBILITY_NO;
		}else if(value == ImportantForAccessibility.NO_HIDE_DESCENDANTS){
			return View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
		}
		// AUTO and any value not matched above map to AUTO.
		return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
	}
	
	public static void updateAccessibilityState(@NonNull Context context){
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if(manager == null){
			return;
		}
		// A service that is enabled without touch exploration still counts as inactive.
		accessibilityActive = manager.isEnabled() && manager.isTouchExplorationEnabled();
	}
	
	public static void announceForAccessibility(@NonNull Context context, @Nullable String text){
		
		if(CommonUtils.isBlank(text)){
			return;
		}
		
		if(!accessibilityActive){
			return;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			return; //announcement events require Jelly Bean
		}else{
			Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
			AccessibilityManager accessibilityManager = service instanceof AccessibilityManager ? (AccessibilityManager) service : null;
			// This checks the manager again when sending, because the cached flag may be stale.
			if(accessibilityManager == null || !accessibilityManager.isEnabled()){
				return; 
			}
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			event.getText().add(text);
			accessibilityManager.sendAccessibilityEvent(event);
		}
	}
	
	public static void sendAccessibilityFocus(@Nullable View view){
		sendAccessibilityFocusWithDelay(view, false);
	}
	
	public static void setContentDescriptionFromRes(@Nullable View view, @StringRes int resId){
		if(view == null){
			return;
		}
		view.setContentDescription(view.getContext().getString(resId));
	}
	
	public static void setImportance(@Nullable View view, @NonNull ImportantForAccessibility importance){
		if(view == null){
			return;
		}
		if(!accessibilityActive){
			return;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			return; //the importance is only applied from KitKat on
		}else{
			view.setImportantForAccessibility(toAndroidImportance(importance));
		}
	}
	
	public static void setContentDescription(@Nullable View view, @Nullable String contentDescription){
		if(view == null){
			return;
		}
		// Null or empty input sets an empty description instead of passing null.
		view.setContentDescription(CommonUtils.isEmpty(contentDescription) ? "" : contentDescription);
	}
	
	/**
	 * The retry budget is 20 attempts, not 20 ms. The event is sent at 0, 100, …, 2000 ms, which
	 * is at most 21 sends over about 2 s. Below Lollipop nothing is sent.
	 */
	public static void sendAccessibilityFocusWithDelay(@Nullable View view, boolean withDelay){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			sendFocusEventDelayed(view, withDelay ? 20 : 0);
		}
	}
	
	public static void setTraversalOrder(@Nullable View rootView, @IdRes int... viewIds){
		if(rootView == null){
			return;
		}
		if(!accessibilityActive){
			return; //no point in setting the traversal order if we're not running in accessibility mode
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
			return; //in versions before LOLLIPOP_MR1 those values are not read: no point in setting them
		}
		// At least two ids are needed to form an ordering pair.
		if(viewIds.length < 2){
			return; //not enough id, can't set
		}
		List<View> views = new ArrayList<>();
		for(int id : viewIds){
			// A missing id gives null here. applyTraversalOrder drops it, and the ids keep their
			// given order.
			views.add(rootView.findViewById(id));
		}
		applyTraversalOrder(views);
	}
	
	public static void setImportanceForViews(@NonNull ImportantForAccessibility importance, @NonNull View... views){
		if(!accessibilityActive){
			return; //no point in setting the importance if we're not running in accessibility mode
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			return; //in versions before KitKat, the importance is not read: no point in setting it
		}
		for(View view : views){
			setImportance(view, importance);
		}
	}
	
	public static void applyTraversalOrder(@Nullable List<View> views){
		if(views == null){
			return;
		}
		if(!accessibilityActive){
			return; //no point in setting the traversal order if we're not running in accessibility mode
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
			return; //in versions before LOLLIPOP_MR1 those values are not read: no point in setting them
		}
		//We filter out null and not visible views
		List<View> filteredViews = new ArrayList<>();
		for(View view : views){
			if(view != null && view.getVisibility() == View.VISIBLE){
				filteredViews.add(view);
			}
		}
		// Neighbours are taken from the filtered list, so the chain skips hidden or missing views.
		// For A, B (gone), C, the order is A then C.
		for(int i = 0; i < filteredViews.size(); i++){
			View viewBefore = i == 0 ? null : filteredViews.get(i - 1);
			View view = filteredViews.get(i);
			View viewAfter =  i + 1 < filteredViews.size() ? filteredViews.get(i + 1) : null;
			if(view instanceof RecyclerView || view instanceof ListView){ //lists get the traversal order through view ids instead of a delegate
				// A neighbour without an id yields NO_ID, which leaves that side unlinked.
				view.setAccessibilityTraversalAfter(viewBefore == null ? View.NO_ID : viewBefore.getId());
				view.setAccessibilityTraversalBefore(viewAfter == null ? View.NO_ID : viewAfter.getId());
			}else{
				// This replaces any accessibility delegate already set on the view.
				ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat(){
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						if(viewBefore != null){
							info.setTraversalAfter(viewBefore);
						}
						if(viewAfter != null){
							info.setTraversalBefore(viewAfter);
						}
					}
				});
			}
		
		}
	}
	
	/**@see #applyTraversalOrder(List) */
	public static void applyTraversalOrderToViews(@Nullable View... views){
		if(views == null){
			return;
		}
		if(!accessibilityActive){
			return; //no point in setting the traversal order if we're not running in accessibility mode
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
			return; //in versions before LOLLIPOP_MR1 those values are not read: no point in setting them
		}
		// Null elements are kept here and filtered out by applyTraversalOrder.
		applyTraversalOrder(new ArrayList<View>(Arrays.asList(views)));
	}
	
	public static boolean isAccessibilityActive(){
		return accessibilityActive;
	}
	
	public static double getFontScale(@NonNull Context context){
		try {
			// Rounds the float to 6 decimals so float noise is removed. For example, 1.15f widens
			// to 1.1499999761… and becomes 1.15. Any failure falls back to a scale of 1.0.
			return new BigDecimal(context.getResources().getConfiguration().fontScale).setScale(6, RoundingMode.HALF_UP).doubleValue();
		} catch (Throwable e) {
			return 1d;
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private static void sendFocusEventDelayed(@Nullable final View view, final int delay){
		if(view == null){
			return;
		}
		if(!accessibilityActive){
			return;
		}
		// Stops the retries as soon as the view holds the accessibility focus.
		if(view.isAccessibilityFocused()){
			return;
		}
		view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		
		// delay is the number of attempts left. A value of 0 means this send was the last one.
		if(delay <= 0){
			return;
		}
		//retries every 100 ms until the view holds the accessibility focus or no attempt is left
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendFocusEventDelayed(view, delay - 1);
		
			}
		}, 100);


	}

}
