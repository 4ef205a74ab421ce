package com.jalladex.controller.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.controller.PermissionController;
import com.jalladex.controller.service.hooks.LifecycleListener;
import com.jalladex.controller.service.hooks.LifecycleListenerGroup;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Stores basic user preferences that don't really have anything to do with the current user, such as preferred
 * calendar IDs to store external events, school persona selection, dev info, etc.  This is persisted in a json file
 * in the data directory of {@link #context}.
 */
public class SettingsStore {
    private final Context context;
    private final LifecycleListenerGroup changeNotifier;

    /**
     * The getters and setSourceCalendarIds hold the set's own lock, because the synchronized
     * wrapper only guards single calls, not a copy or a clear followed by addAll. Sorting makes
     * the joined string in the file come out in ascending order, e.g. 3,12,40.
     */
    private final @NonNull Set<Long> sourceCalendarIds = Collections.synchronizedSet(new TreeSet<>()); // NOTE: TreeSet is sorted, too.
    private final @NonNull Set<String> destCalendarIds = Collections.synchronizedSet(new TreeSet<>()); // NOTE: TreeSet is sorted, too.
    private boolean integrationDevEnv = false;
    private boolean weekViewMode = false;
    private boolean favoritesWelcomeSeen = false;
    private @NonNull final Set<String> uncheckedCalendarIds = Collections.synchronizedSet(new TreeSet<>());
    private boolean devConsoleOnLaunch;
    private boolean keepCookies;

    @Nullable
    private SchoolPersona selectedSchoolPersona;

    @Nullable
    private Client sandboxClient = null;

    /**
     * The constructor does not read the file; every field keeps its default until load() is
     * called.
     */
    public SettingsStore(Context context) {
        this.context = context;
        this.changeNotifier = new LifecycleListenerGroup();
    }

    /**
     * Reads content stored in settings file in the data directory of {@link #context}, and initialize the relevant fields of this with its values.
     */
    private void readFromFile() {
        // Any failure opening or parsing the file, including a missing file on first launch, is
        // dropped silently. jObj then stays null and is replaced by an empty object below, so
        // every setting falls back to its default.
        String cachedDataFile = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";

        FileInputStream inS = null;
        JSONObject jObj = null;

        try {
            inS = new FileInputStream(new File(cachedDataFile));
            jObj = new JSONObject(CommonUtils.readStream(inS));
        } catch (Throwable t) {
        } finally {
            try {
                if (inS != null)
                    inS.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (jObj == null) {
            jObj = new JSONObject();
        }


        if (PermissionController.hasPermission(context, 4)) {
            // Calendar IDs are only read when permission 4 is granted
            try {
                // addAll merges into whatever the set already holds, so calling load() twice keeps
                // the ids from both reads. Each list sits in its own try, so a parse failure in
                // one key leaves the other settings loaded.
                String srccalIdsStr = CommonUtils.getStringOrDefault(jObj, "sourceSystemCalIds", "");
                List<Long> sourceCalIds = CommonUtils.parseLongList(srccalIdsStr);
                this.sourceCalendarIds.addAll(sourceCalIds);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                String destCalIdsStr = CommonUtils.getStringOrDefault(jObj, "destSystemCalIds", "");
                List<String> destCalIds = CommonUtils.parseStringList(destCalIdsStr);
                this.destCalendarIds.addAll(destCalIds);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        this.devConsoleOnLaunch = CommonUtils.getBooleanOrDefault(jObj, "startDevConsoleOnAppLaunch", false);

        this.keepCookies = CommonUtils.getBooleanOrDefault(jObj, "keepCookies", false);

        // writeToFile stores an empty string for a null persona, and the isEmpty check turns it
        // back into null here. A persona that fails to parse is logged and left null.
        String selectedSchoolPersonaStr = CommonUtils.getStringOrDefault(jObj, "selectedSchoolPersona", null);
        if (! CommonUtils.isEmpty(selectedSchoolPersonaStr)) {
            try {
                this.selectedSchoolPersona = ResourceFactory.createResourceFromJSON(SchoolPersona.class, selectedSchoolPersonaStr);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        this.integrationDevEnv = CommonUtils.getBooleanOrDefault(jObj, "integrationDevEnvForDevUser", false);


        // Same empty-string convention as the persona: an empty string on disk means no sandbox
        // client.
        String sandboxClientStr = CommonUtils.getStringOrDefault(jObj, "sandboxClientData", null);
        if (! CommonUtils.isEmpty(sandboxClientStr)) {
            try {
                this.sandboxClient = new Client(sandboxClientStr);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }


        this.weekViewMode = CommonUtils.getBooleanOrDefault(jObj, "weekViewMode", false);
        this.favoritesWelcomeSeen = CommonUtils.getBooleanOrDefault(jObj, "favoritesWelcomeMessageSeen", false);
        try {
            String unCheckedStr = CommonUtils.getStringOrDefault(jObj, "uncheckedCalendarIds", "");
            List<String> unchecked = CommonUtils.parseStringList(unCheckedStr);
            this.uncheckedCalendarIds.addAll(unchecked);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Saves content stored in this object to settings file in the data directory of {@link #context}.
     */
    private void writeToFile() {
        // This rebuilds the whole file from the in-memory fields on every call, so each key here
        // must match the key readFromFile reads. Calendar ids are written whether or not
        // permission 4 is held. After a load without that permission the sets are empty, and this
        // write stores empty strings for them.
        String cachedDataFile = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("sourceSystemCalIds", CommonUtils.join(sourceCalendarIds));
            jObj.put("destSystemCalIds", CommonUtils.join(destCalendarIds));
            jObj.put("startDevConsoleOnAppLaunch", devConsoleOnLaunch);
            jObj.put("keepCookies", keepCookies);
            jObj.put("selectedSchoolPersona", selectedSchoolPersona == null ? "" : AbstractResource.toJSONObject(selectedSchoolPersona).toString());
            jObj.put("integrationDevEnvForDevUser", integrationDevEnv);
            jObj.put("sandboxClientData", sandboxClient == null ? "" : AbstractResource.toJSONObject(sandboxClient).toString());
            jObj.put("weekViewMode", weekViewMode);
            jObj.put("favoritesWelcomeMessageSeen", favoritesWelcomeSeen);
            jObj.put("uncheckedCalendarIds", CommonUtils.join(uncheckedCalendarIds));

            // A failed write is only logged. The calling setter has already changed the in-memory
            // value, so memory and file can differ until the next successful write.
            CommonUtils.writeFile(cachedDataFile, jObj.toString().getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // INITIALIZATION:

    /**
     * Load settings data from file and initialize the corresponding fields.
     */
    public void load() {
        readFromFile();
    }

    public void addListener(LifecycleListener callbackListener) {
        this.changeNotifier.add(callbackListener);
    }

    public void setSandboxClient(@Nullable Client newSandboxClient) {
        this.sandboxClient = newSandboxClient;

        writeToFile();
    }

    public void setSelectedSchoolPersona(@Nullable SchoolPersona newPersona) {
        // The comparison happens before the assignment so listeners get onStart only on a real
        // change. The file is rewritten either way.
        boolean hasChanged = ! CommonUtils.equalsNullSafe(this.selectedSchoolPersona, newPersona);
        this.selectedSchoolPersona = newPersona;
        writeToFile();

        if (hasChanged) {
            this.changeNotifier.onStart();
        }
    }

    /**
     * Adds calendar id {@code calId} to the set of destination calendar ids.
     */
    public void addDestCalendarId(@NonNull String calId) {
        // Writing while holding the lock stops other calls that lock this set from changing it
        // during the join.
        synchronized (this.destCalendarIds) {
            this.destCalendarIds.add(calId);
            writeToFile();
        }
    }

    /**
     * Sets the set of source calendar ids (overriding any value previously saved).
     */
    public void setSourceCalendarIds(@NonNull Set<Long> calendarIds) {
        synchronized (this.sourceCalendarIds) {
            this.sourceCalendarIds.clear();
            this.sourceCalendarIds.addAll(calendarIds);
        }

        // Destination and source calendar changes are reported through onStop, unchecked ids
        // through onDataReset, and persona changes through onStart. Listeners tell the kinds of
        // change apart by which callback fires.
        writeToFile();

        this.changeNotifier.onStop();
    }

    public void setDevConsoleOnLaunch(boolean devConsoleOnLaunch) {
        this.devConsoleOnLaunch = devConsoleOnLaunch;
        writeToFile();
    }

    /**
     * Returns a copy of the set of source calendar ids.
     */
    @NonNull
    public Set<Long> getSourceCalendarIds() {
        synchronized (this.sourceCalendarIds) {
            return new TreeSet<>(this.sourceCalendarIds);
        }
    }

    public void removeListener(LifecycleListener callbackListener) {
        this.changeNotifier.remove(callbackListener);
    }

    /**
     * Removes calendar id {@code calId} from the set of destination calendar ids.
     */
    public void removeDestCalendarId(@NonNull String calId) {
        synchronized (this.destCalendarIds) {
            this.destCalendarIds.remove(calId);
            writeToFile();
        }
        this.changeNotifier.onStop();
    }

    public void setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        writeToFile();
    }

    /**
     * Returns a copy of the set of destination calendar ids.
     */
    @NonNull
    public Set<String> getDestCalendarIds() {
        synchronized (this.destCalendarIds) {
            return new TreeSet<>(this.destCalendarIds);
        }
    }

    public void addUncheckedCalendarId(@Nullable String calendarId) {
        synchronized (this.uncheckedCalendarIds) {
            this.uncheckedCalendarIds.add(calendarId);
        }
        writeToFile();
        this.changeNotifier.onDataReset();
    }

    public void setIntegrationDevEnv(boolean newVal) {
        this.integrationDevEnv = newVal;
        writeToFile();
    }

    /**
     * Removes all ids from the set of destination calendar ids.
     */
    public void clearDestCalendarIds() {
        synchronized (this.destCalendarIds) {
            this.destCalendarIds.clear();
            writeToFile();
        }
        this.changeNotifier.onStop();
    }

    public void removeUncheckedCalendarId(@Nullable String calendarId) {
        synchronized (this.uncheckedCalendarIds) {
            this.uncheckedCalendarIds.remove(calendarId);
        }
        writeToFile();
        this.changeNotifier.onDataReset();
    }

    /**
     * Sets whether the week view mode is used.
     */
    public void setWeekViewMode(boolean weekViewMode) {
        this.weekViewMode = weekViewMode;
        writeToFile();
    }

    /**
     * Sets the flag {@link #favoritesWelcomeSeen} to {@code favoritesMessageSeen}.
     */
    public void setFavoritesWelcomeSeen(boolean favoritesMessageSeen) {
        this.favoritesWelcomeSeen = favoritesMessageSeen;
        writeToFile();
    }

    public boolean isDevConsoleOnLaunch() {
        return devConsoleOnLaunch;
    }

    public boolean isKeepCookies() {
        return keepCookies;
    }

    @Nullable
    public SchoolPersona getSelectedSchoolPersona() {
        return this.selectedSchoolPersona;
    }

    @Nullable
    public Integer getSchoolPersonaId() {
        // Returns null when no persona is selected.
        return this.selectedSchoolPersona == null ? null : this.selectedSchoolPersona.id;
    }

    /** Returns true if {@link #selectedSchoolPersona} is not null and its login requirement is -1 or 0 (see {@link SchoolPersona#login_requirement}). */
    public  boolean isLoginRequired() {
        return this.selectedSchoolPersona != null && (this.selectedSchoolPersona.login_requirement == -1 || this.selectedSchoolPersona.login_requirement == 0);
    }

    /** a persona whose users sign in shows the profile icon on the profile tab */
    public boolean isProfileIconEnabled() {
        return !isLoginOptional();
    }

    public boolean isLoginOptional() {
        return this.selectedSchoolPersona == null || this.selectedSchoolPersona.login_requirement == -1;
    }

    public boolean isIntegrationDevEnv() {
        return integrationDevEnv;
    }



    public boolean hasSandboxClient() {
        return getSandboxClient() != null;
    }

    @Nullable
    public Client getSandboxClient() {
        return sandboxClient;
    }

    boolean isDevMode() {
        // This is true only when the build-wide flag and the persisted integration setting are
        // both on.
        return AppFlags.devMode && isIntegrationDevEnv();
    }

    public boolean isWeekViewMode() {
        return this.weekViewMode;
    }

    public boolean isFavoritesWelcomeSeen() {
        return favoritesWelcomeSeen;
    }

    /**
     * Returns a copy of the set of unchecked calendar ids.
     */
    @NonNull
    public Set<String> getUncheckedCalendarIds() {
        synchronized (this.uncheckedCalendarIds) {
            return new TreeSet<>(this.uncheckedCalendarIds);
        }
    }

    /**
     * Each setter writes the file, so a reset makes four writes. It fires onStart (only if a
     * persona was selected) and then onStop twice. Cookies, dev console, sandbox client,
     * integration env, week view and unchecked ids are left as they are.
     */
    public void reset() {
        setSelectedSchoolPersona(null);
        setFavoritesWelcomeSeen(false);
        clearDestCalendarIds();
        setSourceCalendarIds(new TreeSet<>());
    }
}
