/*
 * Fans out drawer events, forwarding each onOpen and onClose call to every listener in the list
 * returned by snapshot().
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import com.jalladex.utils.SynchronizedList;

class DrawerListenerGroup extends SynchronizedList<DrawerListener> implements DrawerListener {

	@Override
	public void onOpen() {
		for (DrawerListener listener : snapshot()) {
			listener.onOpen();
		}
	}

	@Override
	public void onClose() {
		for (DrawerListener listener : snapshot()) {
			listener.onClose();
		}
	}
}
