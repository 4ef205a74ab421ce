/*
 * Event query builder that fixes only an event type; every other field uses the inherited chained
 * setters.
 */
package com.jalladex.controller.service.reschedule.query;

public final class PlainEventQuery extends EventQueryBuilder<PlainEventQuery>{

    public final int eventType;

    public PlainEventQuery(int eventType) {
        this.eventType = eventType;
    }
}
