package com.jalladex.androidutils.app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.CacheSource;
import com.jalladex.utils.cache.CachedValues;

public class AppSingleton extends CacheSource<Context> {

    @Nullable
    private static AppSingleton instance;

    private AppSingleton(@NonNull Context store) {
        super(store);
    }

    /**
     * Get or lazily instantiate the shared instance.
     * The context provided on the first call will be stored and cannot be garbage collected.
     */
    @NonNull
    public static AppSingleton getInstance(final Context context) {
        // Double-checked lock. After the first call, the context argument is ignored.
        if(instance == null) {
            synchronized (AppSingleton.class) {
                if(instance == null){
                    instance = new AppSingleton(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    protected CachedValues<AppSingleton> createCache() {
        // Each source uses AppBranding as its cache.
        return new AppBranding();
    }
}
