/*
 * Shows the full details of one job listing as a stack of UI blocks inside a closable sub-page.
 * initComponents creates the blocks in display order and fills them at once from the listing given
 * to the constructor. It then calls refreshUI, which fetches a fresh copy of the same listing by
 * id and rebinds the blocks on the UI thread. bindListing is the one place that maps listing
 * fields onto blocks, so the first data and the refreshed data both pass through it. Helper
 * methods turn dates, tags, year-of-study codes and job-type flags into display strings, or null
 * when the source is empty.
 */
package com.jalladex.view.page.job;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBTags;
import com.jalladex.view.uicomponents.uiblock.UIBTimeWithTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class JobDetailsPage extends ClosableSubPage {

    /**
     * Supplies the data shown before the refreshed copy arrives, and the id used for analytics and
     * for the refresh request. Refreshing never replaces it.
     */
    @NonNull
    private final JobListing     listing;

    /**
     * These blocks stay null until initComponents adds them to the container. bindListing
     * dereferences every one, so it must not run before initComponents.
     */
    private UIBImageBanner       banner;
    private UIBDescription       description;
    private UIBImageRowItem      employer;
    private UIBTimeWithTitle     applicationDeadline;
    private UIBTimeWithTitle     jobStartDate;
    private UIBLocationString    location;
    private UIBTags storedTags;
    private UIBTags storedYearOfStudy;
    private UIBTags storedJobType;
    private UIBBaseRowItem howToApply;
    private UIBPhone phone;
    private UIBEmail email;

    public JobDetailsPage(
            final MainViewController mainViewController,
            @NonNull final JobListing listing) {
        super(mainViewController);

        this.listing = listing;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_joblisting_details;
    }

    @Override
    public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.JOB_DETAILS;
    }

    /**
     * Logs the page view with the listing's id as its extra value.
     */
    @Override
    protected @Nullable Integer getLogEventPageViewedExtraId() {
        return listing.id;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.job_details;
    }

    /**
     * Builds params for a UIBTags block from a title resource and a joined text. The value
     * returned by setTitle is cast back to UIBTags.Params to match the return type.
     */
    private UIBTags.Params buildStoredTagsParams(final @StringRes int title, final @Nullable String tags) {
        return (UIBTags.Params) new UIBTags.Params(controller.getActivity()).setContentText(tags).setTitle(title);
    }

    /**
     * Takes the listing as a parameter rather than reading the field, so refreshUI can pass the
     * fetched result. Each call sets every block's params anew, so a refresh overwrites all
     * earlier values.
     */
    private void bindListing(final JobListing listing) {
        banner.setParams(new UIBImageBanner.Params(controller.getActivity())
            .setImageUrl(listing.store_logo_url)
            .setTitleText(listing.title)
        );

        description.setText(listing.description);

        // Integer.MAX_VALUE lifts the line limit on the employer description.
        employer.setParams(new UIBImageRowItem.Params(controller.getActivity())
            .applyFaintTitleStyle()
            .setDescriptionMaxLines(Integer.MAX_VALUE)
            .setImage(new ImageLoader.ImageSource(listing.store_logo_url))
            .setTitle(R.string.employer)
            .setDescription(listing.store_name)
        );

        // Both dates go through bindTime, which treats -1 as no date.
        bindTime(applicationDeadline, R.string.application_deadline, listing.application_deadline);
        bindTime(jobStartDate, R.string.job_start_date, listing.contract_start);

        location.setParams(new UIBLocationString.Params(controller.getActivity())
            .setLocationString(listing.location)
        );

        // Each helper returns null when its source is empty, so a block may receive no content
        // text.
        storedTags.setParams(buildStoredTagsParams(R.string.tags, joinTags(listing)));
        storedYearOfStudy.setParams(buildStoredTagsParams(R.string.desired_year_of_study, yearOfStudyText(listing)));
        storedJobType.setParams(buildStoredTagsParams(R.string.job_type, jobTypeText(listing)));

        howToApply.setParams(new UIBBaseRowItem.Params(controller.getActivity())
            .applyFaintTitleStyle()
            .setTitleMaxLines(Integer.MAX_VALUE)
            .setDescriptionMaxLines(Integer.MAX_VALUE)
            .setTitle(R.string.how_to_apply)
            .setDescription(listing.how_to_apply)
        );

        phone.setParams(new UIBPhone.Params(controller.getActivity())
            .setPhoneNumber(listing.phone)
        );

        // When CommonUtils.isEmpty reports the listing's own email as empty, the employer's
        // store_email is used instead.
        final String emailAddress = CommonUtils.isEmpty(listing.email) ? listing.store_email : listing.email;

        email.setParams(new UIBEmail.Params(controller.getActivity())
            .setEmail(emailAddress)
        );
    }

    // A time of -1 means the value is not set
    private void bindTime(final @NonNull UIBTimeWithTitle listItem, final @StringRes int title, final long time) {
        // The time is taken as epoch seconds and formatted for the activity. Only exactly -1
        // becomes a null time string; for example, 0 is still formatted as a real date.
        listItem.setParams(
            (UIBTimeWithTitle.Params) new UIBTimeWithTitle.Params(controller.getActivity())
                .setTimeString(time == -1 ? null : RETimeFormatter.dateToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(time)))
                .setTitle(title)
        );
    }

    /**
     * Returns null for an empty tag list. Otherwise the tags are joined with ", ", so ["Paid",
     * "Remote"] gives "Paid, Remote".
     */
    private @Nullable String joinTags(final @NonNull JobListing listing) {
        if (listing.tags.isEmpty()) {
            return null;
        }

        return CommonUtils.join(listing.tags, ", ");
    }

    /**
     * Each code is checked against the six known year-of-study codes, and a match is replaced by
     * its localized text. Unknown codes are kept as raw text, so no entry is dropped, and the
     * input order is kept. For a known first-year code followed by "X", the result is the
     * first-year text, then ", X". An empty code list returns null.
     */
    private @Nullable String yearOfStudyText(final @NonNull JobListing listing) {
        final List<String> texts = new ArrayList<>();

        for (final String code : listing.year_of_study) {
            Integer resId = null;

            if (JobListing.YearOfStudyCode.UNDERGRADUATE_FIRST_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_u1;
            } else if (JobListing.YearOfStudyCode.UNDERGRADUATE_SECOND_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_u2;
            } else if (JobListing.YearOfStudyCode.UNDERGRADUATE_THIRD_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_u3;
            } else if (JobListing.YearOfStudyCode.UNDERGRADUATE_FOURTH_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_u4;
            } else if (JobListing.YearOfStudyCode.MASTER_GRADUATE_ANY_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_ms;
            } else if (JobListing.YearOfStudyCode.POST_GRADUATE_PHD_ANY_YEAR.codeString.equals(code)) {
                resId = R.string.year_of_study_text_phd;
            }

            // resId is still null only when no known code matched.
            final String text = resId == null ? code : controller.getActivity().getString(resId);

            texts.add(text);
        }

        if (texts.isEmpty()) {
            return null;
        }

        return CommonUtils.join(texts, ", ");
    }

    /**
     * Each of the seven boolean flags that is set adds its string resource, in this fixed order.
     * For example, is_part_time and is_summer alone give the part-time text and the summer text
     * joined with ", ". When no flag is set, the result is null.
     */
    private @Nullable String jobTypeText(final @NonNull JobListing listing) {
        final List<Integer> raw = new ArrayList<>();

        if (listing.is_full_time) {
            raw.add(R.string.jobs_job_type_full_time);
        }

        if (listing.is_part_time) {
            raw.add(R.string.jobs_job_type_part_time);
        }

        if (listing.is_internship) {
            raw.add(R.string.jobs_job_type_internship);
        }

        if (listing.is_summer) {
            raw.add(R.string.jobs_job_type_summer);
        }

        if (listing.is_oncampus) {
            raw.add(R.string.jobs_job_type_on_campus);
        }

        if (listing.is_credited) {
            raw.add(R.string.jobs_job_type_for_credit);
        }

        if (listing.is_volunteer) {
            raw.add(R.string.jobs_job_type_volunteer);
        }

        if (raw.isEmpty()) {
            return null;
        }

        final List<String> texts = new ArrayList<>();

        for (final int stringId : raw) {
            texts.add(controller.getActivity().getString(stringId));
        }

        return CommonUtils.join(texts, ", ");
    }

    @Override
    public void initComponents(final View rootView) {
        // One shared params object puts a separator after every block except the banner.
        final UIBlocksContainer.UIBAddParams uibBlockParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

        final UIBlocksContainer uibContainer = (UIBlocksContainer) rootView.findViewById(R.id.subpage_joblisting_details_uiblock);

        // The order of these calls sets the on-screen order, which differs from the order of steps
        // in bindListing; for example, location is shown before the two dates.
        banner = uibContainer.addUIBlockItem(controller.getActivity(), UIBImageBanner.class);
        description = uibContainer.addUIBlockItem(controller.getActivity(), UIBDescription.class, uibBlockParams);
        employer = uibContainer.addUIBlockItem(controller.getActivity(), UIBImageRowItem.class, uibBlockParams);
        location = uibContainer.addUIBlockItem(controller.getActivity(), UIBLocationString.class, uibBlockParams);
        applicationDeadline = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeWithTitle.class, uibBlockParams);
        jobStartDate = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeWithTitle.class, uibBlockParams);
        storedTags = uibContainer.addUIBlockItem(controller.getActivity(), UIBTags.class, uibBlockParams);
        storedYearOfStudy = uibContainer.addUIBlockItem(controller.getActivity(), UIBTags.class, uibBlockParams);
        storedJobType = uibContainer.addUIBlockItem(controller.getActivity(), UIBTags.class, uibBlockParams);
        howToApply = uibContainer.addUIBlockItem(controller.getActivity(), UIBBaseRowItem.class, uibBlockParams);
        phone = uibContainer.addUIBlockItem(controller.getActivity(), UIBPhone.class, uibBlockParams);
        email = uibContainer.addUIBlockItem(controller.getActivity(), UIBEmail.class, uibBlockParams);

        // Binds the listing passed in straight away, so the page shows content while the network
        // request is still pending.
        bindListing(listing);

        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Requests the current version of the listing by id. Its result is bound over the blocks,
        // while the listing field keeps its old value.
        controller.getApiManager().getJobListing(listing.id, new GetRequestCallBack() {
            public void onResult(final JobListing result) {
                // A null result leaves the content from the previous bind in place.
                if (result == null)
                    return;

                // bindListing changes views, so it is posted to the activity's UI thread instead
                // of running on the thread that delivers the callback.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindListing(result);
                    }
                });
            }

            @Override
            public void requestResult(Object result) {
                onResult((JobListing) result);
            }
        });
    }
}
