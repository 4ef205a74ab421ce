/*
 * Removes a channel member by sending channel_id in the JSON body, with no path or query-string
 * params; the body is {"channel_id": n}.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class ChannelMemberDeleteRequestParamSet extends AbstractDeleteRequestParamSet<ChannelMember> {
  
  private final HTTPRequestEditIntegerParam channel_id = new HTTPRequestEditIntegerParam("channel_id");
  
  public ChannelMemberDeleteRequestParamSet(int channelId) {
    this.channel_id.setValue(channelId);
  }
  
  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> putParamsList) {
    // Calling super first keeps any body params the base class adds; the base currently adds none.
    super.fillListWithRequestEditParams(putParamsList);
    putParamsList.add(channel_id);
  }
}
