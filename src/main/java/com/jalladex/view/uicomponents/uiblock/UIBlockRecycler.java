/*
 * Pools UI blocks by the runtime class of their params. A pooled block whose view has no parent is
 * given the new params and handed back; otherwise a new one is built through
 * UIBlocksContainer.createUIBlock and added to that pool.
 */
package com.jalladex.view.uicomponents.uiblock;

import androidx.annotation.NonNull;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UIBlockRecycler {
	
	// Params type -> UI blocks created for it, reused once their view is detached
	private final Map<Class<?>, List<AbstractUIB>> cacheContent;
	
	UIBlockRecycler() {
		cacheContent = new HashMap<>();
	}
	
	@NonNull
	public <T extends AbstractUIB<?>> T createUIBlock(@NonNull MainActivity activity, @NonNull AbstractUIBParams<T> p) {
		Class<?> paramsClass = p.getClass();
		
		List<AbstractUIB> list = cacheContent.get(paramsClass);
		// A missing entry is created on first use, and an empty list is replaced by a fresh one.
		if (list == null || list.isEmpty()) {
			list = new ArrayList<>();
			cacheContent.put(paramsClass, list);
		}
		
		for (AbstractUIB uib : list)
			if (uib.getInflatedView().getParent() == null) {
				uib.setParams(p);
				return (T) uib;
			}
		
		T uib = UIBlocksContainer.createUIBlock(activity, p);
		list.add(uib);
		
		return uib;
	}
}
