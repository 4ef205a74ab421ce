/*
 * Runs the shared delete flow for wall items. Subclasses supply the resource id and the concrete
 * server call, and deleteItem runs that call as a progress task. Once the server reports success,
 * it removes the resource from the list adapter on the UI thread. A failed request leaves the
 * adapter untouched.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;

public abstract class WallItemDeleter<T extends AbstractResource> {

    /**
     * Package-private so subclasses can reach the API manager in deleteOnServer.
     */
    @NonNull
    final MainController controller;

    @NonNull
    private final T resource;

    WallItemDeleter(@NonNull MainController controller, @NonNull T resource) {
        this.controller = controller;
        this.resource = resource;
    }
    
    /**
     * Subclasses return the id their server call needs; deleteItem calls this with the resource
     * given to the constructor.
     */
    protected abstract int getResourceId(@NonNull T resource);
    protected abstract void deleteOnServer(int lao_id, DeleteRequestCallBack<T> backCall);
    
    public final void deleteItem(@NonNull WallPostListAdapter adapter) {
        
        // The callback acts only on success; when successful is false, nothing happens here and
        // the item stays in the list.
        DeleteRequestCallBack<T> backCall = new DeleteRequestCallBack<T>() {
            
            @Override
            public void requestResult(boolean successful) {
                if (successful) {
                    // Adapter changes are posted with runOnUiThread, so they run on the UI thread
                    // whichever thread delivers the result.
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.remove(resource);
                        }
                    });
                }
            }
        };
        
        controller.showProgress(new MainController.ProgressOptions().setTask(new Runnable() {
            @Override
            public void run() {
                deleteOnServer(getResourceId(resource), backCall);
                backCall.waitForRequestCompletion();
            }
        }));
    }
    
}
