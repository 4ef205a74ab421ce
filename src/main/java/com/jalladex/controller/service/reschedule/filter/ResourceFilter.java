/*
 * Base for the resource filters: subclasses supply matches, and the final findFirst and filterAll
 * apply it to a list in iteration order.
 */
package com.jalladex.controller.service.reschedule.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class ResourceFilter <T>{

    protected abstract boolean matches(@NonNull T item);

    @Nullable
    public final T findFirst(List<T> elements){
        for(T element: elements){
            if(matches(element)){
                return element;
            }
        }

        return null;
    }

    @NonNull
    public final List<T> filterAll(List<T> elements){
        List<T> list = new ArrayList<>();

        for(T element: elements){
            if(matches(element)){
                list.add(element);
            }
        }

        return list;
    }
}
