/*
 * Exercises the schedule DAO directly through the database singleton. It stores entries for two
 * users, reads one user's rows back, parses the stored JSON into a calendar again, and then
 * deletes first by key and then by user.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {

    @Test
    public void storesReadsAndDeletesEntriesPerUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScheduleDao dao = ScheduleDB.getInstance(context).getDao();

        UserCalendar calendar = new UserCalendar(5, 3, 10L, 20L, "Mine", "desc", "#ff0000");
        UserCalendar other = new UserCalendar(6, 3, 10L, 20L, "Other", "desc", "#00ff00");
        dao.insert(new ScheduleEntry[]{new ScheduleEntry(1, calendar), new ScheduleEntry(2, other)});
        // The same user, calendar and id are inserted a second time; the size check of 1 below
        // shows this repeat does not add a second row.
        dao.insert(new ScheduleEntry[]{new ScheduleEntry(1, calendar)});

        List<ScheduleEntry> rows = dao.findByUser(1);
        assertEquals(1, rows.size());
        assertEquals(ScheduleEntry.ResourceTypes.USER_CALENDAR.code, rows.get(0).resourceType);
        assertEquals(5, rows.get(0).resourceId);
        assertEquals(UserCalendar.class, ScheduleEntry.ResourceTypes.toResourceClass(rows.get(0).resourceType));
        // The json column holds the whole resource, so parsing it restores fields such as name and
        // active_from.
        UserCalendar back = ResourceFactory.createResourceFromJSON(UserCalendar.class, rows.get(0).json);
        assertEquals("Mine", back.name);
        assertEquals(10L, back.active_from);

        // Deleting by user, type code and id removes only that row, so user 2's entry for calendar
        // 6 must survive.
        dao.delete(1, ScheduleEntry.ResourceTypes.USER_CALENDAR.code, 5);
        assertEquals(0, dao.findByUser(1).size());
        assertEquals(1, dao.findByUser(2).size());
        dao.deleteByUser(2);
        assertEquals(0, dao.findByUser(2).size());
    }
}
