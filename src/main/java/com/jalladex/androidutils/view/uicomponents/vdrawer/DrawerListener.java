/*
 * Two no-argument callbacks, onOpen and onClose, that implementers must both provide.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

public interface DrawerListener {
    void onOpen();

    void onClose();

}
