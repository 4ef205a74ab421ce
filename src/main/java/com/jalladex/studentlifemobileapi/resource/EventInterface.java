/*
 * Minimal read-only view of an event: id, title, description, start time, thumbnail URL and
 * all-day flag.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface EventInterface {
    
    public String  getDescription();
    
    public int     getId();
    
    public long    getStart();
    
    public String  getThumbImageUrl();
    
    public String  getTitle();
    
    public boolean isAllDay();
    
}
