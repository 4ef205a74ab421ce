/*
 * Keeps the user's schedule resources in a local database, keyed by user id, and holds an
 * in-memory RescheduleResult snapshot built from those rows and the calendar settings. Save,
 * delete and replace each post work to the context's operations queue. On that queue they rewrite
 * the rows, rebuild the snapshot through refreshState, and then call onStart on the context's
 * store. refreshIfChanged uses a SerialGate so that only one change check is queued at a time, and
 * it rebuilds the snapshot only when the user or the calendar settings differ from it.
 */
package com.jalladex.controller.service.reschedule.operations;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.controller.service.reschedule.model.RescheduleResultBuilder;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDao;
import com.jalladex.controller.service.reschedule.model.db.ScheduleEntry;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.concurrent.SerialGate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

public class ScheduleRefresher extends RescheduleOperation {

    /**
     * refreshIfChanged enters this gate before it posts a check and exits it when the check
     * finishes; when exit returns true, the check is run once more.
     */
    @NonNull
    private final SerialGate throttle = new SerialGate();

    /**
     * Until the first refresh, the snapshot has schedule id 0, today's anchor and no rows.
     * refreshState replaces it as a whole object.
     */
    @NonNull
    private RescheduleResult state = buildInitialState();

    public ScheduleRefresher(@NonNull RescheduleContext context) {
        super(context);
    }

    /**
     * Only a UserCalendar can count as unsubscribed; every other resource type returns false.
     */
    private static boolean isUnsubscribed(@NonNull AbstractResource resource) {
        if (resource instanceof UserCalendar) {
            UserCalendar calendar = (UserCalendar) resource;

            return !calendar.is_subscribed;
        }

        return false;
    }

    /**
     * Deleting the row with the same user, type and id before inserting makes a save replace any
     * earlier copy. For an unsubscribed calendar the delete still runs but the insert is skipped,
     * so saving it removes it from the database.
     */
    private void saveResource(@NonNull AbstractResource res) {
        int userId = getUserId();
        ScheduleEntry entry = new ScheduleEntry(userId, res);
        getScheduleDb().delete(userId, entry.resourceType, entry.resourceId);

        // Must not add calendar elements when calendar is unsubscribed.
        if (!isUnsubscribed(res)) {
            getScheduleDb().insert(new ScheduleEntry[]{
                    entry
            });
        }

        refreshState();
    }

    /**
     * Each row keeps the index of its resource, and an empty list gives an empty array.
     */
    private static ScheduleEntry[] buildDbEntries(int scheduleId,
                                                  @NonNull List<AbstractResource> resources) {
        ScheduleEntry[] rows = new ScheduleEntry[resources.size()];

        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ScheduleEntry(scheduleId, resources.get(i));
        }

        return rows;
    }

    /**
     * All of the user's rows are deleted before the insert, so an empty list leaves the user with
     * no stored resources.
     */
    private void replaceResources(int userId,
                                  @NonNull List<AbstractResource> resources) {
        ScheduleDao dao = getScheduleDb();
        dao.deleteByUser(userId);
        dao.insert(buildDbEntries(userId, resources));

        refreshState();
    }

    /**
     * Calendar.MONTH is zero-based and is passed as is, so the fifth day of the third month
     * becomes CalendarDay(year, 2, 5).
     */
    @NonNull
    private static CalendarDay today() {
        GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new CalendarDay(year, month, day);
    }

    @NonNull
    private static RescheduleResult buildInitialState() {
        return new RescheduleResultBuilder(0, today()).build();
    }

    /**
     * The snapshot is replaced before the store is notified, so any code that the store triggers
     * reads the new state.
     */
    private void refreshState() {
        state = buildState();
        context.getStore().onStart();
    }

    private ScheduleDao getScheduleDb() {
        Context ctx = context.getService().getApplicationContext();
        ScheduleDB db = ScheduleDB.getInstance(ctx);
        return db.getDao();
    }

    /**
     * The snapshot combines this user's rows with the source calendar ids and unchecked calendar
     * ids read from settings at this moment.
     */
    @NonNull
    private RescheduleResult buildState() {
        int userId = getUserId();
        List<ScheduleEntry> rows = getScheduleDb().findByUser(userId);

        REService service = context.getService();
        return new RescheduleResultBuilder(userId, today())
                .setRows(rows)
                .setState(new RescheduleResultBuilder.SavedState(service,
                        service.getSettings().getSourceCalendarIds(),
                        service.getSettings().getUncheckedCalendarIds()))
                .build();
    }

    /**
     * An exception is printed and dropped; callers get no signal that the write failed.
     */
    void replaceResourcesAsync(final int userId,
                               @NonNull final List<AbstractResource> resources) {

        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                try {
                    replaceResources(userId, resources);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The deletion and refresh finish before saveToDb runs, on the same queue task, so saveToDb
     * sees the rows without the deleted entry.
     */
    void deleteEntries(@NonNull final ScheduleEntry.ResourceTypes resourceType,
                       final int id,
                       @Nullable final Runnable saveToDb) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {

                int userId = getUserId();
                getScheduleDb().delete(userId, resourceType.code, id);
                refreshState();

                if (saveToDb != null) {
                    saveToDb.run();
                }
            }
        });
    }

    /**
     * The callback gets true only when saveResource returned without throwing, and false on any
     * Throwable.
     */
    void saveResourceAsync(@NonNull final AbstractResource resource,
                           @Nullable final NonNullResultCallback<Boolean> cb) {

        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                boolean success;

                try {
                    saveResource(resource);
                    success = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    success = false;
                }

                NonNullResultCallback.result(cb, success);
            }
        });
    }

    @NonNull
    public RescheduleResult getState() {
        return state;
    }

    /**
     * Compares the current day, user and calendar settings against the current state.
     * If these values have changed, the state is refreshed.
     */
    public void refreshIfChanged() {
        // When the gate refuses entry, a check is already queued or running, so this call returns.
        if (!throttle.enter()) {
            return;
        }

        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                try {
                CalendarDay today = today();
                // A new day only moves the anchor on the current snapshot and does not rebuild it
                // from the database.
                if (!today.equals(state.getAnchor())) {
                    state.setAnchor(today);
                }

                int userId = getUserId();
                SettingsStore settings = context.getService().getSettings();
                Set<Long> calendarSources = settings.getSourceCalendarIds();
                Set<String> calendarUnchecks = settings.getUncheckedCalendarIds();

                // The settings sets are compared, in iteration order, against the snapshot's
                // getDates and getNames values. A different user id or any difference in these
                // sets triggers a full rebuild.
                if (userId != state.getScheduleId()
                        || !CommonUtils.equalsInOrder(calendarSources, state.getDates())
                        || !CommonUtils.equalsInOrder(calendarUnchecks, state.getNames())) {
                    refreshState();
                }

                } finally {
                    // Exiting in finally releases the gate even when the check throws.
                    if (throttle.exit()) {
                        refreshIfChanged();
                    }
                }
            }
        });
    }

}
