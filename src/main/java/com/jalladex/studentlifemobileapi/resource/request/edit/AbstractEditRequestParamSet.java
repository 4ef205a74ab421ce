/*
 * Builds the JSON body for edit-style HTTP requests and wraps it in an OkHttp RequestBody. Each
 * param set gets a body content printer from createBodyContentPrinter when its fields are
 * initialised. toPrintableObject delegates to that printer, and getRequestBody turns the result
 * into a JSON string for the request. SimpleBodyContentPrinter builds one JSON object from the
 * list of edit params a subclass supplies. BulkBodyContentPrinter builds a JSON array with one
 * element per param set added to it.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.RequestBody;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
  
  /**
   * This initializer runs during the base-class part of construction, before any subclass field
   * initializer or constructor body, so createBodyContentPrinter implementations must not read
   * subclass fields at that point.
   */
  @NonNull protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> bodyContentPrinter = createBodyContentPrinter();
  
  @NonNull protected abstract AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter();
  
  private String getQueryBodyString() {
    return toPrintableObject().toString();
  }
  
  /**
   * A null string gives a null body rather than an empty JSON body.
   */
  public static RequestBody getRequestBody(@Nullable String queryBodyString) {
    if (queryBodyString == null) {
      return null;
    }
    return RequestBody.create(MEDIA_TYPE_JSON, queryBodyString);
  }
  
  public RequestBody getRequestBody() {
    return getRequestBody(getQueryBodyString());
  }
  
  @NonNull protected Object toPrintableObject() {
    return bodyContentPrinter.getBodyPrintableObject();
  }
  
  @Override
  public String toString() {
    String paramsString;
    // Any failure while building the body is printed and shown as an empty body, so toString
    // itself never throws because of it.
    try {
      paramsString = getQueryBodyString();
    }
    catch (Throwable t) {
      t.printStackTrace();
      paramsString = "";
    }
    return super.toString() + "\n| body content :\n" + paramsString;
  }
  
  public static abstract class AbstractBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> {
    @NonNull public abstract Object getBodyPrintableObject();
  }
  
  public static abstract class SimpleBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {
    private List<AbstractHTTPRequestEditParam<?>> getPutParamsList() {
      List<AbstractHTTPRequestEditParam<?>> paramsList = new ArrayList<>();
      fillListWithRequestEditParams(paramsList);
      return paramsList;
    }
    
    protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramsList);
    
    @NonNull
    @Override
    public final Object getBodyPrintableObject() {
      JSONObject jsonObject = new JSONObject();
      for (AbstractHTTPRequestEditParam<?> requestEditParam : getPutParamsList()) {
        // A param whose paramToString returns null is left out of the body entirely.
        if (requestEditParam.paramToString() != null) {
          try {
            PrimitiveObject primitiveObject = requestEditParam.getPrimitiveObjectValueForJSON();
            jsonObject.put(requestEditParam.getParamName(), primitiveObject.getValue());
          }
          catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
      return jsonObject;
    }
  }
  
  /**
   * Combines several param sets into one JSON array body, in the order addParamSet was called;
   * with none added the body is "[]".
   */
  public static final class BulkBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {
    private final List<P> editParamSetList = new ArrayList<>();
    
    public BulkBodyContentPrinter() {
    }
    
    public void addParamSet(@NonNull P editParamSet) {
      editParamSetList.add(editParamSet);
    }
    
    @NonNull
    @Override
    public Object getBodyPrintableObject() {
      JSONArray jsonArray = new JSONArray();
      for (P editRequestParamSet : editParamSetList) {
        // Each element is that set's own printable object, for example the JSON object from a
        // SimpleBodyContentPrinter.
        jsonArray.put(editRequestParamSet.toPrintableObject());
      }
      return jsonArray;
    }
  }
}
