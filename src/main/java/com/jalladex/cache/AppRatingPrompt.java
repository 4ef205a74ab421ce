package com.jalladex.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.preference.BoxedLongPreference;
import com.jalladex.controller.service.REService;

/**
 * Store a model of states for the app rating prompt.
 * <p>
 * Behavior:
 * - all resume events trigger a count increment
 * - once we've reached the requisite resume count, the prompt is evaluated on resume
 * - if dismissed, automatically reattempt prompt later (now + 72 hours)
 */
public class AppRatingPrompt extends BaseState {

    AppRatingPrompt(REService service, AppModel model) {
        super(service, model);

        // Constructing this holder counts as one resume, so each app start adds 1 before the first
        // evaluation.
        resumeCount = new BoxedLongPreference(service, "AppRatingPromptState", "app_start_resume_count", 0L);
        resumeCount.setValue(resumeCount.getLong() + 1);

        // The default start is 3 days ahead: 1000*60*60*24*3L = 259,200,000 ms. The L keeps the
        // product in long arithmetic.
        visibilityStartTime = new BoxedLongPreference(service, "AppRatingPromptState", "visibility_start_time", System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 3L));
        // Writes back the value just read, so a default derived from the current time is stored
        // instead of being recomputed on each start.
        visibilityStartTime.setValue(visibilityStartTime.getLong());

        readAtTime = new BoxedLongPreference(service, "AppRatingPromptState", "read_at_time", -1L);

        evaluatePrompt();
    }

    /**
     * On each app resume - increment the resumeCount
     */
    public void onAppResumed() {
        resumeCount.setValue(resumeCount.getLong() + 1);

        // Listeners are notified only when an evaluation turns the prompt from hidden to shown.
        // While promptShown is true, nothing is re-evaluated here.
        if (!promptShown && resumeCount.getLong() >= 10) {
            evaluatePrompt();
            if (promptShown) {
                model.dispatcher.onExpand();
                model.dispatcher.onLoadingStarted();
            }
        }
    }

    /**
     * Prompt is ONLY shown if (1) it is not disabled, (2) its visibility start time has passed and (3) the
     * resume count is at least 10
     *
     * @return prompt state if visible
     */
    @Nullable
    public PromptState evaluatePrompt() {
        // Hidden below 10 resumes, when disabled (-1), or before the start time.
        if (resumeCount.getLong() < 10 || visibilityStartTime.getLong() == -1 || visibilityStartTime.getLong() > System.currentTimeMillis()) {
            promptShown = false;
            return null;
        }
        promptShown = true;
        return new PromptState(visibilityStartTime.getLong(), readAtTime.getLong());
    }

    /**
     * If shown, mark as read
     */
    public void markRead() {
        final PromptState prompt = evaluatePrompt();
        // Only the first read is recorded. Later calls keep the original read time and send no
        // event.
        if (prompt != null && (prompt.readAt == -1)) {
            readAtTime.setValue(System.currentTimeMillis());
            model.dispatcher.onExpand();
        }
    }

    /**
     * Clear readAt - and push visibility "out" three days
     */
    public void remindLater() {
        promptShown = false;
        readAtTime.setValue(-1L);
        visibilityStartTime.setValue(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 3L));
        model.dispatcher.onExpand();
        model.dispatcher.onLoadingStarted();
    }

    public void disablePrompt() {
        // Setting promptShown to true stops onAppResumed from re-evaluating during this run. The
        // stored -1 keeps evaluatePrompt returning null afterwards.
        promptShown = true;
        visibilityStartTime.setValue(-1L);
        model.dispatcher.onExpand();
        model.dispatcher.onLoadingStarted();
    }

    @NonNull
    private final BoxedLongPreference resumeCount;

    @NonNull
    private final BoxedLongPreference visibilityStartTime;

    @NonNull
    private final BoxedLongPreference readAtTime;

    private boolean promptShown;

    /**
     * Snapshot of the prompt's state. visibleAt is in seconds, while readAt stays in milliseconds.
     */
    public static final class PromptState {
        public final long visibleAt;
        public final long readAt;

        PromptState(long visibleAt, long readAt) {
            // The sentinels -1 and 0 are kept. Any other value is converted from ms to s, for
            // example 1,700,000,000,123 becomes 1,700,000,000.
            if (visibleAt == -1l || visibleAt == 0l) {
                this.visibleAt = visibleAt;
            } else {
                this.visibleAt = (visibleAt / 1000);
            }
            if (readAt == -1l) {
            } else if (readAt < 0l) {
            } else if (readAt == 0l) {
            } else {
            }
            this.readAt = readAt;
        }
    }
}
