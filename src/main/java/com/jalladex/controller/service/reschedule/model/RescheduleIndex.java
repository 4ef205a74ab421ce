package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.DayWrapper;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseEventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.Item;
import com.jalladex.controller.service.reschedule.model.schedule.item.ScheduledItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reschedule index for agenda items.
 */
public class RescheduleIndex {

    @NonNull
    private final List<Item> filters;
    @NonNull
    private final List<CalendarDay> keys;
    @NonNull
    private final List<DayWrapper> groups;

    @NonNull
    private final Map<CalendarDay, Integer> keyToIndex;
    @NonNull
    private final Map<CalendarDay, Integer> keyToPosition;
    @NonNull
    private final Map<CalendarDay, List<Item>> keyToFilters;

    /**
     * Package-private. Keeps the builder's collections by reference, so later changes to them show
     * up in this index.
     */
    RescheduleIndex(@NonNull AgendaBuilder builder) {
        this.filters = builder.items;
        this.keys = builder.days;
        this.groups = builder.weekStarts;

        // keyToIndex is filled from dayPositions and keyToPosition from dayStarts. indexOf reads
        // the first and positionOf the second.
        this.keyToIndex = builder.dayPositions;
        this.keyToPosition = builder.dayStarts;
        this.keyToFilters = builder.itemsByDay;
    }

    /**
     * Number of groups in the schedule
     *
     * @return number of groupings
     */
    public int groupCount() {
        return groups.size();
    }

    /**
     * Returns the index of a key by its instance
     *
     * @param key key instance
     * @return key index, or -1 if unknown
     */
    public int indexOf(@NonNull CalendarDay key) {
        // An unknown key gives -1 instead of null, so callers must check for -1.
        Integer value = keyToIndex.get(key);
        if (value == null) {
            return -1;
        }

        return value;
    }

    /**
     * Returns the group based on an index
     *
     * @param index group index
     * @return group instance
     */
    public DayWrapper getGroup(int index) {
        // Throws IndexOutOfBoundsException outside 0 to groupCount() - 1.
        return groups.get(index);
    }

    /**
     * Total Item entries
     *
     * @return total Item entries
     */
    public int filterCount() {
        return filters.size();
    }

    /**
     * Schedule position for a key
     *
     * @param key key instance
     * @return key position, or -1 if unknown
     */
    public int positionOf(@NonNull CalendarDay key) {
        Integer value = keyToPosition.get(key);
        if (value == null) {
            return -1;
        }

        return value;
    }

    /**
     * Returns an Item based on its index
     *
     * @param index Item index
     * @return Item instance
     */
    public Item getFilter(int index) {
        // Throws IndexOutOfBoundsException outside 0 to filterCount() - 1.
        return filters.get(index);
    }

    /**
     * Number of keys in the agenda
     *
     * @return key count
     */
    public int keyCount() {
        return keys.size();
    }

    /**
     * Returns a key based on an index
     *
     * @param index key index
     * @return key instance
     */
    public CalendarDay getKey(int index) {
        // Throws IndexOutOfBoundsException outside 0 to keyCount() - 1.
        return keys.get(index);
    }

    /**
     * Lists all course event items for a key
     *
     * @param key date object
     * @return filtered item list
     */
    public List<CourseEventItem> getCourseEventItems(@NonNull CalendarDay key) {
        // Builds a new list on each call. It is empty when the key has no items and keeps the
        // stored order of the day's items.
        List<CourseEventItem> filters = new ArrayList<>();

        List<Item> keyFilters = keyToFilters.get(key);
        if (keyFilters != null) {
            for (Item filter : keyFilters) {
                // Items of other subtypes are skipped.
                if (!(filter instanceof CourseEventItem)) {
                    continue;
                }

                filters.add((CourseEventItem) filter);
            }
        }

        return filters;
    }

    /**
     * Lists all scheduled items for a key
     *
     * @param key date object
     * @return filtered item list
     */
    public List<ScheduledItem> getScheduledItems(@NonNull CalendarDay key) {
        // Builds a new list on each call. Non-scheduled items are skipped, and an unknown key
        // gives an empty list.
        List<ScheduledItem> filters = new ArrayList<>();

        List<Item> keyFilters = keyToFilters.get(key);
        if (keyFilters != null) {
            for (Item filter : keyFilters) {
                if (!(filter instanceof ScheduledItem)) {
                    continue;
                }

                filters.add((ScheduledItem) filter);
            }
        }

        return filters;
    }
}
