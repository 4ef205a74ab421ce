/*
 * Callback pair for an asynchronous load: onStart runs when loading begins and onSuccess receives
 * the data.
 */
package com.jalladex.view.page.enrollment;

interface DataCallback<T> {

    void onStart();

    void onSuccess(T data);
}
