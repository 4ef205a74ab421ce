/*
 * A closable sub-page that shows one user curriculum as a list of label and value rows that cannot
 * be selected, titled with the degree name. initComponents builds the adapter and adds rows in a
 * fixed order: faculty, degree and program when non-empty, then departments, majors and minors
 * from extra_info when it exists and the list is non-empty, then type, status and year of study.
 * Type and status codes become localized text through two helper methods, and an unknown code
 * gives an empty value.
 */
package com.jalladex.view.page.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class CurriculumDetailsPage extends ClosableSubPage {

    /**
     * Set once in the constructor; the title and every row are read from it.
     */
    @NonNull private final UserCurriculum curriculum;

    public CurriculumDetailsPage(final MainViewController mainView, @NonNull final UserCurriculum curriculum) {
        super(mainView);
        this.curriculum = curriculum;
    }

    @NonNull @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CURRICULUM_DETAILS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_curriculum_details;
    }

    @Override
    protected String getTitleString() {
        // Returned without the emptiness check that initComponents applies to the degree row.
        return curriculum.degree_name;
    }

    /**
     * Maps curriculum_type: 1 gives the primary label, 2 the secondary label, and any other value
     * an empty string, so the type row is still added but blank.
     */
    private String getCurriculumTypeName(final int type) {
        switch (type) {
            case 1:
                return controller.getActivity().getString(R.string.curriculum_type_primary);
            case 2:
                return controller.getActivity().getString(R.string.curriculum_type_secondary);
            default:
                return "";
        }
    }

    /**
     * Builds the name, then the concentrations joined by CommonUtils.join inside parentheses with
     * no space before "(". A name with two concentrations gives "name(" + joined + ")"; an empty
     * list gives just the name. concentrations must be non-null.
     */
    private static String describeSubCurriculum(final SubCurriculum curriculum) {
        StringBuilder description = new StringBuilder();
        description.append(curriculum.name);
        if (!curriculum.concentrations.isEmpty()) {
            description.append("(").append(CommonUtils.join(curriculum.concentrations)).append(")");
        }
        return description.toString();
    }

    /**
     * Adds one row whose value lists each sub-curriculum on its own line. The first flag puts a
     * newline between entries but not before the first one, so three entries give two "\n".
     * Callers pass only non-empty lists; an empty list would add a row with an empty value.
     */
    private static void addCurriculumRow(final StyledArrayAdapter<NonNullPair<String, String>> adapter, final int titleRsc, @NonNull final List<SubCurriculum> subCurriculums) {
        StringBuilder description = new StringBuilder();
        boolean first = true;
        for (final SubCurriculum subCurriculum : subCurriculums) {
            if (first) {
                first = false;
            } else {
                description.append("\n");
            }
            description.append(describeSubCurriculum(subCurriculum));
        }
        // The label is resolved through the adapter's context from the string resource id.
        adapter.add(new NonNullPair<>(adapter.getContext().getString(titleRsc), description.toString()));
    }

    /**
     * Maps academic_status "U", "G" and "P" to the undergraduate, graduate and postgraduate
     * labels. Calling equals on the literal means a null status gives "" without throwing.
     */
    private String getCurriculumStatusName(final String status) {
        if ("U".equals(status)) {
            return controller.getActivity().getString(R.string.curriculum_status_undergraduate);
        } else if("G".equals(status)) {
            return controller.getActivity().getString(R.string.curriculum_status_graduate);
        } else if("P".equals(status)) {
            return controller.getActivity().getString(R.string.curriculum_status_postgraduate);
        }
        return "";
    }

    @Override
    protected void initComponents(final View v) {
        final ListView listView = v.findViewById(R.id.subpage_curriculum_details_textview);
        final StyledArrayAdapter<NonNullPair<String, String>> adapter = new StyledArrayAdapter<NonNullPair<String, String>>(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            protected boolean isSelectableItem(final int position) {
                // Rows only display information, so none can be selected.
                return false;
            }

            @NonNull @Override
            public View createItemView(final int position, final View convertView, final ViewGroup parent) {
                final NonNullPair<String, String> item = getItem(position);
                // getItem is called only for positions the adapter holds, so the pair is expected
                // to be present.
                assert item != null;
                final SimpleListElementSpec.SimpleListElementBuilder spec = new SimpleListElementSpec.SimpleListElementBuilder().
                        setTitle(item.getFirst()).setLongDescription(item.getSecond());
                final SimpleListElementHolder row = UserRowViews.createRowFromBuilder(controller, convertView, parent, spec);

                // Removes the line limit so the multi-line values from addCurriculumRow show in
                // full.
                row.longDescriptionText.setMaxLines(Integer.MAX_VALUE);
                // 8dp of top and bottom padding in pixels; the horizontal padding from the row
                // builder is kept.
                final int dp = (int) UiUtils.dpToPx(controller.getActivity(), 8);
                row.rootView.setPadding(row.rootView.getPaddingLeft(), dp, row.rootView.getPaddingRight(), dp);
                final ViewGroup.LayoutParams params = row.rootView.getLayoutParams();
                // Wrap-content height lets the row grow with its text.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                row.rootView.setLayoutParams(params);

                return row.rootView;
            }
        };

        if (!CommonUtils.isEmpty(curriculum.faculty_name)) {
            adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_faculty), curriculum.faculty_name));
        }

        if (!CommonUtils.isEmpty(curriculum.degree_name)) {
            adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_degree), curriculum.degree_name));
        }

        if (!CommonUtils.isEmpty(curriculum.program_name)) {
            adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_program), curriculum.program_name));
        }

        // extra_info is optional, but when it is present its three lists are read without null
        // checks.
        if (curriculum.extra_info != null) {
            if (!curriculum.extra_info.departments.isEmpty()) {
               addCurriculumRow(adapter, R.string.curriculum_departments, curriculum.extra_info.departments);
            }

            if (!curriculum.extra_info.majors.isEmpty()) {
                addCurriculumRow(adapter, R.string.curriculum_majors, curriculum.extra_info.majors);
            }

            if (!curriculum.extra_info.minors.isEmpty()) {
                addCurriculumRow(adapter, R.string.curriculum_minors, curriculum.extra_info.minors);
            }
        }

        // Type and status rows are always added, even when the mapped text is empty.
        adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_type), getCurriculumTypeName(curriculum.curriculum_type)));
        adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_status), getCurriculumStatusName(curriculum.academic_status)));

        // Integer.toString always yields text, so this row is always added; a year of 0 shows as
        // "0".
        if (!CommonUtils.isEmpty(Integer.toString(curriculum.year_of_study))) {
            adapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_year_of_study), Integer.toString(curriculum.year_of_study)));
        }

        // The adapter is attached only after every row has been added.
        listView.setAdapter(adapter);
    }
}
