/*
 * Implements both DrawerListener callbacks as no-ops, so subclasses override only the ones they
 * need.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

public class DrawerListenerAdapter implements DrawerListener {
    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {

    }
}
