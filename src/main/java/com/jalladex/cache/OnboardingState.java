/*
 * Persists which users have finished each onboarding step, keeping one set of user ids per step
 * plus one set of users whose onboarding data was retrieved, each in an IntegerSetPreference in
 * the "OnBoardingState" store. stepPreference maps a step to its set, readIds turns a missing set
 * into an empty TreeSet, and addId reads the whole set, adds one id and writes it back. Server
 * data feeds onOnboardingUpdated, while other steps are recorded through markCompleted and queried
 * through isCompleted.
 */
package com.jalladex.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.preference.IntegerSetPreference;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

import java.util.Set;
import java.util.TreeSet;

/**
 * Store a model of states that will help us provide the onboarding flow.
 *
 */
public class OnboardingState extends BaseState {

    public enum OnboardingStep {
        ALL, PROFILE_PICTURE, FAVORITES, HAW_SUMMARY, HAW_HEALTH_PASS, HAW_EXPOSURE_NOTIFICATION
    }

    OnboardingState(REService service, AppModel model) {
        super(service, model);
        // The key strings are the stored names, so renaming one makes previously saved ids
        // invisible.
        profileRetrievedIds = new IntegerSetPreference(service, "OnBoardingState", "UserProfileRetrievedIdsV1", null);
        allCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "AllCompletedUserIdsV1", null);

        pictureCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "PictureCompletedUserIds", null);
        favoritesCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "FavoritesCompletedUserIds", null);

        hawSummaryCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "HawSummaryCompletedUserIds", null);
        hawHealthPassCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "HawHealthPassCompletedUserIds", null);
        hawExposureCompletedIds = new IntegerSetPreference(service, "OnBoardingState", "HawExposureNotificationCompletedUserIds", null);
    }


    @Nullable
    private IntegerSetPreference stepPreference(@NonNull OnboardingStep step) {
        // Every current enum value is mapped. The null fallback only matters if a step is added
        // without a branch, in which case its reads come back empty and its writes are dropped.
        if (step == OnboardingStep.ALL) {
            return allCompletedIds;
        } else if (step == OnboardingStep.PROFILE_PICTURE) {
            return pictureCompletedIds;
        } else if (step == OnboardingStep.FAVORITES) {
            return favoritesCompletedIds;
        } else if (step == OnboardingStep.HAW_SUMMARY) {
            return hawSummaryCompletedIds;
        } else if (step == OnboardingStep.HAW_HEALTH_PASS) {
            return hawHealthPassCompletedIds;
        } else if (step == OnboardingStep.HAW_EXPOSURE_NOTIFICATION) {
            return hawExposureCompletedIds;
        }
        return null;
    }


    @NonNull
    private static Set<Integer> readIds(@Nullable IntegerSetPreference pref) {
        if (pref == null) {
            return new TreeSet<>();
        }
        Set<Integer> ids = pref.getValue();
        // A preference that was never written yields no set here, so callers get an empty set
        // instead of null.
        if (ids == null) {
            ids = new TreeSet<>();
        }
        return ids;
    }

    private static void addId(@Nullable IntegerSetPreference pref, int id) {
        if (pref == null) {
            return;
        }
        Set<Integer> ids = readIds(pref);
        // Adding an id that is already present leaves the set unchanged, so repeated completions
        // are harmless, and the whole set is written back each time.
        ids.add(id);
        pref.setValue(ids);
    }

    @NonNull
    private Set<Integer> idsFor(@NonNull OnboardingStep step) {
        return readIds(stepPreference(step));
    }

    /**
     * Records the onboarding steps the user has completed and marks the user's profile as retrieved.
     */
    public void onOnboardingUpdated(int userId, @Nullable UserOnboarding onboarding) {
        // A null payload records nothing, not even that the profile was retrieved.
        if (onboarding == null) {
            return;
        }

        // Flags only ever add ids, so a false flag does not remove a user who was marked completed
        // earlier.
        if (onboarding.has_completed_profile_picture) {
            markCompleted(OnboardingStep.PROFILE_PICTURE, userId);
        }

        if (onboarding.has_completed_favorites) {
            markCompleted(OnboardingStep.FAVORITES, userId);
        }

        // Recorded after the step flags, for any non-null payload whatever its flags say.
        addId(profileRetrievedIds, userId);
    }


    /**
     * Marks a given step as completed for a user Id.
     */
    public void markCompleted(@NonNull OnboardingStep step, int userId) {
        addId(stepPreference(step), userId);
    }

    public boolean isProfileRetrieved(int userId) {
        return readIds(profileRetrievedIds).contains(userId);
    }

    /**
     * Check if a given step is completed for a user Id.
     */
    public boolean isCompleted(@NonNull OnboardingStep step, int userId) {
        return idsFor(step).contains(userId);
    }


    @NonNull
    private final IntegerSetPreference profileRetrievedIds;

    @NonNull
    private final IntegerSetPreference allCompletedIds;

    @NonNull
    private final IntegerSetPreference pictureCompletedIds, favoritesCompletedIds;

    /**
     * HAW Onboarding completed ids
     */
    @NonNull
    private final IntegerSetPreference hawSummaryCompletedIds, hawHealthPassCompletedIds, hawExposureCompletedIds;

}
