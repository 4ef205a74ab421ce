/*
 * Builds one POST for a batch of app events that share a client, school and user. The shared ids
 * come from an AppEventPostBatchedParams fixed at construction, setAppEventsList turns each event
 * into a JSON object inside the app_events array param, and the fill method lists the device
 * identifier, the shared ids and the array in that order. The request asks for token
 * authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class AppEventPostRequestParamSet extends AbstractPostRequestParamSet<AppEvent> {
    
    public final HTTPRequestEditIntegerParam    device_identifier   = new HTTPRequestEditIntegerParam("device_identifier");
    /**
     * Supplies client_id, school_id and user_id for the whole batch; matches tells whether another
     * event has the same three ids.
     */
    @NonNull
    private final AppEventPostBatchedParams batchedParams;

    /**
     * Private, so its value is only set through setAppEventsList.
     */
    private final HTTPRequestEditArrayParam     app_events	        = new HTTPRequestEditArrayParam("app_events");
    
    public AppEventPostRequestParamSet(final @NonNull AppEventPostBatchedParams batchedParams) {
        super();
        this.batchedParams = batchedParams;
    }
    
    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(device_identifier);
        batchedParams.fillListWithRequestEditParams(list);
        list.add(app_events);
    }
    
    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {}

    @Override
    public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
        return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
    }
    
    /**
     * Replaces the whole app_events value on each call rather than appending. Each event becomes
     * an object with five keys; an event whose fields make JSONObject.put throw, or a null
     * element, is logged and skipped, so the array can be shorter than the input. A null list
     * throws before anything is set.
     */
    public void setAppEventsList(final List<AppEvent> appEventsListValue) {
        final PrimitiveObjectsArray primitiveAppEventsListValue = new PrimitiveObjectsArray();
        for (final AppEvent currEvent: appEventsListValue) {
            try {
                final JSONObject currEventJSONObject = new JSONObject();
                
                currEventJSONObject.put("time", currEvent.time);
                currEventJSONObject.put("current_context_id", currEvent.current_context_id);
                currEventJSONObject.put("action_id", currEvent.action_id);
                currEventJSONObject.put("next_context_id", currEvent.next_context_id);
                currEventJSONObject.put("extra_int", currEvent.extra_int);
                
                primitiveAppEventsListValue.addJSONObject(currEventJSONObject);
                
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
        app_events.setValue(primitiveAppEventsListValue);
    }
    
    /**
     * Holds the ids shared by one batch, copied from the event given at construction.
     */
    public static final class AppEventPostBatchedParams {
        final HTTPRequestEditIntegerParam client_id = new HTTPRequestEditIntegerParam("client_id");
        final HTTPRequestEditIntegerParam school_id;
        final HTTPRequestEditIntegerParam user_id;
        
        public AppEventPostBatchedParams(@NonNull final AppEvent appEvent) {
            // client_id is built in its field initializer, which runs before this body, so it can
            // be set first; the other two are created here before being set.
            client_id.setValue(appEvent.client_id);
            school_id = new HTTPRequestEditIntegerParam("school_id");
            school_id.setValue(appEvent.school_id);
            user_id = new HTTPRequestEditIntegerParam("user_id");
            user_id.setValue(appEvent.user_id);
        }
        
        void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            list.add(client_id);
            list.add(school_id);
            list.add(user_id);
        }
        
        public boolean matches(@Nullable final AppEvent appEvent) {
            if (appEvent == null) {
                return false;
            }
            // Compares each stored id with the event's own through equalsNullSafe; user_id is
            // wrapped with Integer.valueOf so it compares as an Integer. For example, a batch
            // built from an event with client 3, school 7 and user 42 matches any event with those
            // same three ids.
            return CommonUtils.equalsNullSafe((Object) client_id.getValue(), (Object) appEvent.client_id) &&
                   CommonUtils.equalsNullSafe((Object) school_id.getValue(), (Object) appEvent.school_id) &&
                   CommonUtils.equalsNullSafe((Object) user_id.getValue(), (Object) Integer.valueOf(appEvent.user_id));
        }
        
        @Override
        public String toString() {
            return "{ client_id: " + client_id.getValue() + ", school_id: " + school_id.getValue() + ", user_id:" + user_id.getValue() + "}";
        }
    }
}
