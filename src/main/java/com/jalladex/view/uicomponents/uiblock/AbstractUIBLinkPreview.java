/*
 * Base for link preview blocks: Params hold the link metadata and the analytics params for a link
 * click. The block builds click listeners that read the current link URL and pass it, together
 * with those analytics params, to ControllerHolder.bindView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.cache.resolve.value.model.IntSource;

abstract class AbstractUIBLinkPreview<P extends AbstractUIBLinkPreview.Params> extends AbstractUIB<P> {

    ////////////////////////////////////////////////////////////////////////////

    /*package*/ static class Params<B extends AbstractUIBLinkPreview> extends AbstractUIBParams<B> {

        public Params(@NonNull Context context) {
            super(context);
        }

        @Nullable
        MetadataInformation metadataInformation;

        @Nullable
        ResolvedValue analyticsActionParams;

        /**
         * Returns the base params type, so a chain that continues after this call can reach only
         * AbstractUIBParams setters; the same applies to setMetadataInformation.
         */
        AbstractUIBParams<B> setLinkClickAnalyticsActionParams(@Nullable ResolvedValue analyticsActionParams) {
            this.analyticsActionParams = analyticsActionParams;
            return this;
        }
        
        public AbstractUIBParams<B> setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
            this.metadataInformation = metadataInformation;
            return this;
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    AbstractUIBLinkPreview(@NonNull Context context) throws Throwable {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////

    @Nullable
    private String getCurrentLinkUrl() {
        // Reads the block's params at the moment it is called, so a click made after new params
        // are set reports the new link; it returns null when there are no params or no metadata.
        Params params = this.params;
        if(params == null)
            return null;
        
        MetadataInformation metadataInfo = params.metadataInformation;
        if(metadataInfo == null)
            return null;

        return metadataInfo.link_url;
    }

    ////////////////////////////////////////////////////////////////////////////

    @NonNull
    View.OnClickListener createActionParamsBasedClickListener(@Nullable Runnable viewUrlClickRunnable) {
        // The analytics params are captured once, when the listener is created, whereas the URL is
        // read at click time; setting new params later changes the URL but not the analytics
        // params of an existing listener.
        ResolvedValue analyticsActionParams;
        Params params = this.params;
        if(params == null || params.analyticsActionParams == null)
            analyticsActionParams = null;
        else
            analyticsActionParams = params.analyticsActionParams;

        return new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // The controller source is taken from the clicked view before the runnable runs,
                // and the optional runnable runs before bindView receives the URL and analytics
                // params.
                IntSource controllerSource = ControllerHolder.getControllerFor(_view);

                if(viewUrlClickRunnable != null)
                    viewUrlClickRunnable.run();
                ControllerHolder.bindView(_view, controllerSource, getCurrentLinkUrl(), analyticsActionParams);

            }
        };
    }

    ////////////////////////////////////////////////////////////////////////////

}
