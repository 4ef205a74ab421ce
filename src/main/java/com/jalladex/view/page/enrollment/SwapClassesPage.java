/*
 * Lists the current term's classes with radio buttons so the user can pick one class to swap out,
 * then opens either a search page or a class-list page to choose its replacement. The pick is held
 * in selectedClass and copied into the shared state.secondaryClass only when one of the two
 * navigation buttons is tapped. Both buttons ignore taps while loading or before any class is
 * picked. Each call to viewDisplayed clears secondaryClass and pendingClass, so returning here
 * starts the swap over.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import com.readyeducation.vistacollege.R;

import java.util.List;

class SwapClassesPage extends EnrollmentPage {

  /**
   * The class whose radio button was tapped last. It is null until the first pick, and both
   * navigation buttons do nothing while it is null.
   */
  private EnrollmentClass selectedClass;
  private UIBParamsArrayAdapter classAdapter;

  private LinearLayout emptySection;
  private TextView headerText;

  SwapClassesPage(MainViewController controller, EnrollmentArgs state) {
    super(controller, state);
  }

  @Override
  protected int getLayoutID() {
    return R.layout.subpage_enrollment_swap_classes;
  }

  @Override
  public void viewDisplayed(boolean isAnimationTransition) {
    super.viewDisplayed(isAnimationTransition);

    // Clearing both shared slots here means a swap abandoned on a later page does not carry its
    // old or new class into the next attempt.
    state.secondaryClass = null;
    state.pendingClass = null;

    emptySection.setVisibility(View.GONE);
    headerText.setVisibility(View.VISIBLE);
  }
  
  @Override
  @NonNull
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.ENROLLMENT_SWAP_CLASSES;
  }

  /**
   * Both action containers get zero width and a weight of 0.5 each, so they share the space along
   * the parent LinearLayout's axis equally, whatever their content.
   */
  private void setButtonWeights() {
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.5);
    findViewById(R.id.classes_shoppingcart_container_id).setLayoutParams(linearParams);
    findViewById(R.id.search_action_container_id).setLayoutParams(linearParams);
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);
    // A banner title passed in the intent overrides the default enrollment title.
    String  title = getIntent().getStringExtra("com.readyeducation.banner_title");
    setHeader(title != null ? title : getString2(R.string.enrollment_title), new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        closeSubPage();
        callback.performDefault();
      }
    });

    findViewById(R.id.empty_search).setVisibility(View.GONE);

    View mainHd = findViewById(R.id.search_title_id);
    headerText = ((TextView) mainHd.findViewById(R.id.detail_header_text_id));
    headerText.setText(getString2(R.string.swap_top_msg));
    headerText.setVisibility(View.VISIBLE);

    classAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class);
    final REAListView swapList = ((REAListView) findViewById(R.id.enrollment_swap_list));
    swapList.setDivider(null);
    swapList.setDividerHeight(0);
    swapList.setAdapter(classAdapter);

    findViewById(R.id.search_action_container_id).setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        // Guards against a second tap during loading and against opening the search page with no
        // class to swap out.
        if(!progress.isLoading() && selectedClass != null){
          state.secondaryClass = selectedClass;

          Intent intent = new Intent();
          intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_search_title));
          // The two buttons tag their intents with different values under the same class.enroll
          // key: "SW" here and "SWSC" for the shopping-cart page.
          intent.putExtra("com.readyeducation.class.enroll", "SW");
          openPage(new EnrollmentSearchPage(controller.getPageStack(), new EnrollmentArgs(intent)));
          callback.performDefault();
        }
      }
    });

    findViewById(R.id.classes_shoppingcart_container_id).setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
      @Override
      public void onClickImpl(View argView, @NonNull ActionCallback callback) {
        if(!progress.isLoading() && selectedClass != null){
          state.secondaryClass = selectedClass;

          Intent intent = new Intent();
          intent.putExtra("com.readyeducation.class.enroll", "SWSC");
          intent.putExtra("com.readyeducation.banner_title", getString2(R.string.shopping_car_enrollment_title));
          openPage(new EnrollmentClassListPage(controller.getPageStack(), new EnrollmentArgs(intent)));
          callback.performDefault();
        }
      }
    });

    emptySection = (LinearLayout) findViewById(R.id.enrollment_empty_section_details_id);
    emptySection.setVisibility(View.GONE);

    setButtonWeights();
    
    // One radio row is added per current-term class. The page builds its rows only here, in
    // setupViews.
    List<EnrollmentClass> classes = state.getCurrentTermClasses();
    MainActivity activity = controller.getActivity();
    // When integrationConfig is missing, the rows get null dynamic columns.
    List<DynamicFields> columns = state.integrationConfig != null ? state.integrationConfig.DefaultList : null;
    
    for (final EnrollmentClass enrollment : classes) {
      UIBEnrollmentClassListItem.Params params = 
          new UIBEnrollmentClassListItem.Params(activity).setEnrollment(enrollment).setDynamicFields(columns).setRadioButtonVisible(true)
          .setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
            @Override
            public void onClickImpl(View argView, @NonNull ActionCallback callback) {
              // Only one class can be selected for swapping at a time
              if (selectedClass != null) {
                clearSelectionByClassNo(swapList, selectedClass.classNo);
              }
              // The captured enrollment becomes the selection, and notifyDataSetChanged redraws
              // the rows so the radio state matches it.
              selectedClass = enrollment;
              classAdapter.notifyDataSetChanged();
              // The swap navigator is looked up on every pick and null-checked. It is shown only
              // after the first selection, so the buttons cannot be reached before a class is
              // chosen.
              View swapNav = findViewById(R.id.swap_classes_navigator_id);
              if (swapNav != null) {
                swapNav.setVisibility(View.VISIBLE);
              }
              callback.performDefault();
            }
          });
      classAdapter.add(params);
    }
    // The list is refreshed once, after all rows have been added.
    classAdapter.notifyDataSetChanged();
  }
}
