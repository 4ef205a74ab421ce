/*
 * Deletes a user calendar named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public class UserCalendarDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserCalendar> {
  
  public UserCalendarDeleteRequestParamSet(int calendarId) {
    super(calendarId);
  }
}
