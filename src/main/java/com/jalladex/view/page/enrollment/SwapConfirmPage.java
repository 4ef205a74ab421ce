/*
 * Shows the swap summary. The class being dropped (state.secondaryClass) and its related class are
 * drawn in red, and the class being added (state.pendingClass) and an optional extra class parsed
 * from the intent JSON are drawn in green, each by buildClassItemView. Tapping Yes opens a
 * confirmation dialog; its yes action starts callSwapEnroll through ResultLoadTask on the
 * ThreadPool executor, which shows a progress dialog on start and passes the status to
 * handleSwapResult. Response codes "0" or "201" clear the term's enrollments in state and call
 * findPage for EnrollmentHomePage. Any other code shows an error dialog, and a null status shows a
 * network toast. setupViews dereferences secondaryClass and pendingClass, so earlier pages must
 * have set both.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class SwapConfirmPage extends EnrollmentPage {

  /**
   * An optional second class to add, parsed from the class.object intent extra. It is null when
   * the extra is absent or fails to parse, and its class number becomes the last argument of the
   * swap call.
   */
  private EnrollmentClass newClass;
  /**
   * Set while the swap request is running and reset to null once a result arrives.
   */
  private Dialog progressDialog;

  SwapConfirmPage(MainViewController controller, EnrollmentArgs state) {
    super(controller, state);
  }
  
  @Override
  protected int getLayoutID() {
    return R.layout.subpage_enrollment_swap_detail;
  }

  @NonNull
  @Override
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.ENROLLMENT_SWAP;
  }

  /**
   * Inflates one display-only row for a class. When added is true the row gets green text and the
   * swap_add icon; otherwise it gets red text and swap_remove. Only the first meeting feeds the
   * days, time, building and room.
   */
  private View buildClassItemView(EnrollmentClass enrollClass, boolean added) {
    String classTitle = enrollClass.classTitle;

    String days = null;
    String time = null;
    String building = null;
    String room = null;

    List<ClassMeeting> meetings = enrollClass.classMeetings;
    if (meetings != null && !meetings.isEmpty()) {
      ClassMeeting meeting = meetings.get(0);
      days = formatMeetingDays(meeting);
      // With start "10:00 AM" and end "11:15 AM" this gives "10:00 AM-11:15 AM", then the space
      // removal gives "10:00AM-11:15AM". With no start time, the end time is used alone.
      time = meeting.startTime == null
          ? meeting.endTime
          : meeting.startTime + "-" + meeting.endTime;
      if (time != null) {
        time = time.replace(" ", "");
      }
      building = meeting.buildingName;
      if (!CommonUtils.isBlank(meeting.room)) {
        room = getString2(R.string.room_string) + ": " + meeting.room;
      }
    }

    String startDate = null;
    if (!CommonUtils.isBlank(enrollClass.classStartDate)) {
      long fromDate = EnrollmentClass.toEpochMillis(enrollClass.classStartDate);
      // When toEpochMillis returns 0, the label is set to an empty string instead of a formatted
      // date. The end date below follows the same rule.
      if (fromDate == 0) {
        startDate = "";
      } else {
        String formattedStart = RETimeFormatter.dateToString(context,
            RETimeFormatter.Moment.fromMillis(fromDate));
        startDate = getString2(R.string.enroll_startdate) + " " + formattedStart;
      }
    }

    String endDate = null;
    if (!CommonUtils.isBlank(enrollClass.classEndDate)) {
      long toDate = EnrollmentClass.toEpochMillis(enrollClass.classEndDate);
      if (toDate == 0) {
        endDate = "";
      } else {
        String formattedEnd = RETimeFormatter.dateToString(context,
            RETimeFormatter.Moment.fromMillis(toDate));
        endDate = getString2(R.string.enroll_enddate) + " " + formattedEnd;
      }
    }

    // Joins the non-blank instructor names with "; ". For names A, blank and B, the result is "A;
    // B".
    StringBuilder instructorsBuilder = new StringBuilder();
    List<ClassInstructor> instructors = enrollClass.classInstructors;
    if (instructors != null) {
      for (ClassInstructor instructor : instructors) {
        String name = instructor.instructorName;
        if (CommonUtils.isBlank(name)) {
          continue;
        }
        if (instructorsBuilder.length() > 0) {
          instructorsBuilder.append("; ");
        }
        instructorsBuilder.append(name);
      }
    }
    String instructorsText = instructorsBuilder.toString();

    SpannableStringBuilder sb = new SpannableStringBuilder();
    sb.append(" ");

    // The leading space is replaced by the add/remove icon
    sb.setSpan(new ImageSpan(context, added
        ? R.drawable.swap_add
            : R.drawable.swap_remove),
        sb.length()-1,sb.length(), 0);

    // The second space separates the icon span from the title text.
    sb.append(" ").append(classTitle);
    View classView = getLayoutInflater().inflate(R.layout.component_enrollment_swap_item, null);
    View view = classView.findViewById(R.id.classes_list_item_id);
    // The radio button is hidden because this row only displays the class and cannot be selected.
    classView.findViewById(R.id.radio_selected_id).setVisibility(View.GONE);

    TextView classTitleView = (TextView) view.findViewById(R.id.courses_list_item_text1_id);
    TextView classDaysView = (TextView) view.findViewById(R.id.courses_list_item_text2a_id);
    TextView classTimeView = (TextView) view.findViewById(R.id.courses_list_item_text2b_id);
    TextView classBuildingView = (TextView) view.findViewById(R.id.courses_list_item_text3a_id);
    TextView classRoomView = (TextView) view.findViewById(R.id.courses_list_item_text3b_id);
    TextView classStartDateView = (TextView) view.findViewById(R.id.courses_list_item_text4a_id);
    TextView classEndDateView = (TextView) view.findViewById(R.id.courses_list_item_text4b_id);
    TextView classInstructorsView = (TextView) view.findViewById(R.id.courses_list_item_text5a_id);

    String color = added ? "#05da00" : "#de1212";

    classTitleView.setTextColor(Color.parseColor(color));
    classTitleView.setText(sb);

    int meetingVisibility;
    // Days and time appear only as a pair. If either is blank, both views are GONE. Building and
    // room follow the same rule below.
    if (!CommonUtils.isBlank(days) && !CommonUtils.isBlank(time)) {
      classDaysView.setText(days);
      classTimeView.setText(time);
      meetingVisibility = View.VISIBLE;
    } else {
      meetingVisibility = View.GONE;
    }
    classDaysView.setVisibility(meetingVisibility);
    classTimeView.setVisibility(meetingVisibility);

    if (!CommonUtils.isBlank(building) && !CommonUtils.isBlank(room)) {
      classBuildingView.setText(building);
      classRoomView.setText(room);
      classBuildingView.setVisibility(View.VISIBLE);
      classRoomView.setVisibility(View.VISIBLE);
    } else {
      classBuildingView.setVisibility(View.GONE);
      classRoomView.setVisibility(View.GONE);
    }

    // Dates use INVISIBLE rather than GONE, so the row keeps the space they would take.
    if (CommonUtils.isBlank(startDate)) {
      classStartDateView.setVisibility(View.INVISIBLE);
    } else {
      classStartDateView.setText(startDate);
      classStartDateView.setVisibility(View.VISIBLE);
    }
    if (CommonUtils.isBlank(endDate)) {
      classEndDateView.setVisibility(View.INVISIBLE);
    } else {
      classEndDateView.setText(endDate);
      classEndDateView.setVisibility(View.VISIBLE);
    }

    if (CommonUtils.isBlank(instructorsText)) {
      classInstructorsView.setVisibility(View.GONE);
    } else {
      classInstructorsView.setText(getString2(R.string.enroll_instructors) + " " + instructorsText);
      classInstructorsView.setVisibility(View.VISIBLE);
    }

    ImageView waitlist = (ImageView) classView.findViewById(R.id.waiting_image_id);
    boolean isWaitList = isWaitListAvailable(enrollClass);
    if (isWaitList) {
      waitlist.setVisibility(View.VISIBLE);
    } else {
      waitlist.setVisibility(View.GONE);
    }

    return classView;
  }
  
  @Nullable
  private String formatMeetingDays(@NonNull ClassMeeting meeting) {
    StringBuilder sb = new StringBuilder();
    if ("Y".equals(meeting.monday)) {
      sb.append(getString2(R.string.monday_short));
    }
    if ("Y".equals(meeting.tuesday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.tuesday_short));
    }
    if ("Y".equals(meeting.wednesday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.wednesday_short));
    }
    if ("Y".equals(meeting.thursday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.thursday_short));
    }
    if ("Y".equals(meeting.friday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.friday_short));
    }
    if ("Y".equals(meeting.saturday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.saturday_short));
    }
    if ("Y".equals(meeting.sunday)) {
      appendDaySeparator(sb);
      sb.append(getString2(R.string.sunday_short));
    }
    if (sb.length() == 0) {
      return null;
    }
    return sb.toString();
  }

  /**
   * A separator is added only when text is already present, so the string never starts with a
   * comma.
   */
  private static void appendDaySeparator(@NonNull StringBuilder sb) {
    if (sb.length() > 0) {
      sb.append(", ");
    }
  }

  private void handleSwapResult(@NonNull EnrollmentClass enrollClass, @Nullable EnrollStatus enrollStatus) {
    // The progress dialog is dismissed first, on every outcome, including a null status.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = null;

    if (enrollStatus == null) {
      Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
      return;
    }
    String respCode = enrollStatus.responseCode;
    String msg = enrollStatus.responseMessage;
    // Only "0" and "201" count as success. Any other code, such as "500", shows an error with the
    // class title and the server message.
    if (!"0".equals(respCode) && !"201".equals(respCode)) {
      showErrorDialog(getString2(R.string.add_error_msg) + " " + enrollClass.classTitle + " : " + msg);
      return;
    }

    state.removeCurrentTermEnrollments();
    findPage(EnrollmentHomePage.class);
  }

  private void showErrorDialog(String argString) {
    MainActivity theActivity = controller.getActivity();
    UiUtils.showDialog(new UiUtils.DialogBuilder(theActivity).setMessage(argString).setCancelable(false).setYesTextResId(R.string.ok));
  }

  private void showProgressDialog() {
    String msg = getString2(R.string.enrollment_swapping_msg);

    // Stores the dialog in the field so handleSwapResult can dismiss it later.
    progressDialog = createProgressDialog(context, getString2(R.string.please_wait),msg);
    progressDialog.show();
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);
    String title = getIntent().getStringExtra("com.readyeducation.banner_title");
    setHeader(title != null ? title : getString2(R.string.swap_summary_title), new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        closeSubPage();
        callback.performDefault();
      }
    });

    // The current-class container is nested inside the swap_current_container_id view.
    LinearLayout currentContainer = (LinearLayout) findViewById(R.id.swap_current_container_id).findViewById(R.id.current_container_id);

    // Tapping Yes only opens a confirmation dialog. The request is sent from that dialog's yes
    // action.
    View.OnClickListener yesListener = new ClickAction(AnalyticsAction.OK_YES_BUTTON) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        String msg =  getString2(R.string.swap_confirm_dialog_text)  + "?";

        MainActivity theActivity = controller.getActivity();

        UiUtils.showDialog(new UiUtils.DialogBuilder(theActivity).setTitleResId(R.string.swapping_class_title).setMessage(msg).setCancelable(false)
            .setYesTextResId(R.string.yes).setCancelTextResId(R.string.no).setYesAction(new Runnable() {
              @Override
              public void run() {
                // The old class supplies the institution, term and class number. The local
                // newClass hides the field of the same name, so the field is read through
                // SwapConfirmPage.this, and its number is null when no extra class was parsed.
                EnrollmentClass oldClass = state.secondaryClass;
                EnrollmentClass newClass = state.pendingClass;

                Future<EnrollStatus> future =
                    MWAPIEnrollment.callSwapEnroll(state.baseUrl, oldClass.institution, oldClass.termNo, oldClass.classNo, false, newClass.classNo, SwapConfirmPage.this.newClass == null ? null : SwapConfirmPage.this.newClass.classNo);

                // ResultLoadTask shows the progress dialog in onStart. onSuccess passes
                // state.secondaryClass, whose title is used in any error message.
                new ResultLoadTask<>(future, new DataCallback<EnrollStatus>() {
                  @Override
                  public void onStart() {
                    showProgressDialog();
                  }

                  @Override
                  public void onSuccess(EnrollStatus enrollStatus) {
                    handleSwapResult(state.secondaryClass, enrollStatus);
                  }
                }).executeOnExecutor(ThreadPool.getExecutor());
              }
            }));
      }
    };
    View.OnClickListener noListener = new ClickAction(AnalyticsAction.NO_BUTTON) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        closeSubPage();
        callback.performDefault();
      }
    };

    (findViewById(R.id.swap_yes_button_id)).setOnClickListener(yesListener);
    (findViewById(R.id.swap_no_button_id)).setOnClickListener(noListener);

    // If parsing fails, the stack trace is printed and the field stays null, so the page shows
    // only pendingClass on the add side.
    String json = getIntent().getStringExtra("com.readyeducation.class.object");
    if(json != null){
      try {
        newClass = new EnrollmentClass(new JSONObject(json));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Both containers are filled only when the current container exists, including the new-class
    // container.
    if(currentContainer != null) {
      currentContainer.removeAllViews();

      View currentView = buildClassItemView(state.secondaryClass, false);
      if(currentView != null) {
        currentContainer.addView(currentView, currentContainer.getChildCount());
      }

      // A related class is listed under the dropped class only when relatedClassNo is non-blank
      // and findRelatedClass locates it in the current term.
      if(!CommonUtils.isBlank(state.secondaryClass.relatedClassNo)){
        EnrollmentClass relClass = findRelatedClass(state.currentTerm, state.secondaryClass);

        if(relClass != null){
          View relClassView  = buildClassItemView(relClass, false);

          if(relClassView != null) {
            currentContainer.addView(relClassView, currentContainer.getChildCount());
          }
        }
      }

      LinearLayout newClassContainer = (LinearLayout)  findViewById(R.id.swap_new_container_id).findViewById(R.id.new_container_id);


      // pendingClass is added first, then the optional extra class parsed from the intent.
      View newClassView = buildClassItemView(state.pendingClass, true);
      if(newClassView != null){
        newClassContainer.addView(newClassView, newClassContainer.getChildCount());
      }

      if(newClass != null){
        View newClassRelView = buildClassItemView(newClass, true);
        if(newClassRelView != null){
          newClassContainer.addView(newClassRelView, newClassContainer.getChildCount());
        }
      }
    }

    ((TextView) findViewById(R.id.swap_remove_header_text_id)).setText( R.string.swap_confirm_remove_text);
    ((TextView) findViewById(R.id.swap_add_header_text_id)).setText(R.string.swap_confirm_add_text);
  }
}
