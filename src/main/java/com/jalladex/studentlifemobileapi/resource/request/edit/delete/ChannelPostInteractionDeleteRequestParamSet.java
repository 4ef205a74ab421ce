/*
 * Deletes a channel post interaction described by five body fields. The caller sets these public
 * params after construction, and they are written into the JSON body. Any param whose
 * paramToString returns null is left out.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class ChannelPostInteractionDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelPostInteraction> {
  
  /**
   * These fields are set by the caller after construction; together they form the whole request
   * body.
   */
  public final HTTPRequestEditIntegerParam channel_post_id = new HTTPRequestEditIntegerParam("channel_post_id");
  public final HTTPRequestEditIntegerParam interaction_type = new HTTPRequestEditIntegerParam("interaction_type");
  public final HTTPRequestEditStringParam interaction_data = new HTTPRequestEditStringParam("interaction_data");
  public final HTTPRequestEditIntegerParam as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
  public final HTTPRequestEditIntegerParam as_member_id = new HTTPRequestEditIntegerParam("as_member_id");
  
  /**
   * The id is stored in the inherited path param, but the override below keeps it off the path.
   */
  public ChannelPostInteractionDeleteRequestParamSet(int id) {
    super(id);
  }
  
  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> putParamsList) {
    putParamsList.add(channel_post_id);
    putParamsList.add(interaction_type);
    putParamsList.add(interaction_data);
    putParamsList.add(as_member_type);
    putParamsList.add(as_member_id);
  }
  
  // The id is not sent as a path parameter; the interaction is identified by the body fields.
  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) { }
}
