/*
 * Shows one enrollment class in detail and lets the user add it, join its waitlist or drop it.
 * setupViews reads the intent extras into mode flags and sets the header text. It then loads the
 * class details asynchronously, and onClassesLoaded renders them and wires the drop button. Adding
 * runs from onEnrollClicked through proceedWithEnroll, which either opens the corequisite page or
 * calls enrollClass and handles the reply in onEnrollResult. Dropping runs from showConfirmDialog
 * through dropClass to onDropResult. Both paths share progressDialog and the flags that
 * updateButtonLayout reads to size the bottom buttons.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassDetails;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Sub-page bound to the layout from getLayoutID. It works on the class it takes from
 * state.primaryClass, and the add and drop calls it makes (enrollClass, dropClass,
 * loadClassDetails) come from EnrollmentPage.
 */
class EnrollmentDetailPage extends EnrollmentPage {
	/**
	 * Starts as the class title and is overwritten with the add or drop success message once an
	 * action succeeds.
	 */
	private TextView headerText;
    /**
     * Holds the add-another and view-schedule buttons. It is INVISIBLE until the details load or
     * an action succeeds, and GONE in drop mode.
     */
    private View navigatorContainer;

    /**
     * Set once in setupViews from the enroll-type extra. After a successful add or drop, isAdded
     * or isDropped becomes true. updateButtonLayout reads these flags to choose the button
     * weights.
     */
    private boolean isDropMode, isAddMode, isAdded, isDropped, isWaitlisted, isShoppingCartAddMode,
            isShoppingCartAddAll, isShoppingCartDropAll, isShoppingCartEnabled;
    /**
     * Shared by the enroll and drop flows. The show*Dialog methods set it, and the result handlers
     * dismiss it and reset it to null.
     */
    private Dialog progressDialog = null;

    /**
     * Begins as state.primaryClass and is replaced by the first class returned from
     * loadClassDetails.
     */
    private EnrollmentClass enrollmentClass;
    /**
     * Parsed from the JSON object extra. It stays null when the extra is absent or fails to parse,
     * and is only used to drop both classes together.
     */
    private EnrollmentClass relatedClass;

    EnrollmentDetailPage(MainViewController controller, EnrollmentArgs args) {
        super(controller, args);
    }

    // ========== PROCEED WITH ENROLL ==========

    private void proceedWithEnroll() {
    	final String hasRelatedClass = enrollmentClass.hasRelatedEnrollClasses;
        final String enrollmentEnabled = enrollmentClass.autoEnrollEnabled;

        // True whenever relatedClassNo is non-blank.
        final boolean isCorequisites = CommonUtils.isBlank(enrollmentClass.relatedClassNo) ? false : true;
        boolean isCoursePopup 		 =  false;
        boolean isClassPopup  		 =  false;
        boolean isRelatedPopup 		 =  false;
        boolean isAutoPopup    		 =  false;

        // The flags decide this path only for a corequisite class whose autoEnrollEnabled is set
        // or whose hasRelatedEnrollClasses is blank. For example, relatedClassNo "123" with
        // autoEnrollEnabled null and hasRelatedEnrollClasses "Y" fails this test and falls through
        // to the list scan. If both flags are blank, no popup is set and the class is enrolled
        // directly.
        if(isCorequisites && (CommonUtils.isBlank(enrollmentEnabled) == false || CommonUtils.isBlank(hasRelatedClass))) {
        	if("Y".equals(enrollmentEnabled)) {
                isAutoPopup = true;
            } else if("Y".equals(hasRelatedClass)) {
                isRelatedPopup = true;
            }
        } else {
        	
 		   // A null list leaves every popup flag false. Record types are compared without regard
 		   // to case, blank entries are skipped and unknown types are ignored, so several entries
 		   // can set several flags.
 		   if(enrollmentClass.classAutoEnrollList != null) {
 			   
 			   for(ClassAutoEnrollList item : enrollmentClass.classAutoEnrollList) {
                    String tilte = item.recordType;
                    if(CommonUtils.isBlank(tilte)) {
                        continue;
                    }

                    if (tilte.equalsIgnoreCase("AUTO")) {
                        isAutoPopup = true;
                    } else if (tilte.equalsIgnoreCase("COURSE")) {
                        isCoursePopup = true;
                    } else if (tilte.equalsIgnoreCase("CLASS")) {
                        isClassPopup = true;
                    } else if (tilte.equalsIgnoreCase("RELATED")) {
                        isRelatedPopup = true;
                    }
                }
 		   
 		   }

         }

        // If any flag is set, the class is not enrolled here. The user is sent to CoreqClassesPage
        // to pick the linked sections.
        if(isCoursePopup || isClassPopup || isRelatedPopup || isAutoPopup) {
            Intent intent = new Intent();
            // "A" puts the next page in add mode, the same code that setupViews reads.
            intent.putExtra("com.readyeducation.class.enroll", "A");
            // COURSE or CLASS records alone get the all-corequisites banner texts. If RELATED or
            // AUTO is present, the multi-component texts are used.
            if(isRelatedPopup == false && isAutoPopup == false) {
                intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
                intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_all_corequisites));
                intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.coreq_search_result_statement));
            } else {
                intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
                intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_course_mcomponents));
                intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.enroll_low_msg_course_mcomponents));
            }

            // Passes the term only when it is known.
            if(CommonUtils.isBlank(enrollmentClass.termNo) == false) {
                intent.putExtra("com.readyeducation.class.termNo", enrollmentClass.termNo);
            }

            AnalyticsContext currentContext = getAnalyticsCurrentContext();
            openPage(new CoreqClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
            // Logs the switch to the corequisite page as an automatic page open, from this page's
            // context.
            ControllerHolder.show(controller.getActivity(), currentContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_COREQ_CLASSES, null);
            closeSubPage();
        } else {
            // Direct enroll. onStart shows the progress dialog and onSuccess hands the reply to
            // onEnrollResult, which treats a null reply as a network failure.
            enrollClass(enrollmentClass, isWaitlisted, new DataCallback<EnrollStatus>() {
                @Override
                public void onStart() {
                    showEnrollingDialog(enrollmentClass);
                }

                @Override
                public void onSuccess(final EnrollStatus result) {
                    onEnrollResult(enrollmentClass, result);
                }
            });
        }
    }

    // ========== ENROLL ==========

    private void onEnrollClicked() {
        // Counts the related classes. A value above one blocks enrolling here.
        String relatedCount = enrollmentClass.relatedCount;

        boolean isTwoCoreq = false;

        if(CommonUtils.isBlank(relatedCount) == false) {
            try {
                // For example, "2" blocks with the two-corequisite message, while "1", a blank
                // value or a non-numeric value lets the enroll go on.
                int intRlc = Integer.parseInt(relatedCount);
                if(intRlc > 1) {
                    isTwoCoreq = true;
                }

            } catch (NumberFormatException e) {
                isTwoCoreq = false;
            }
        }

        if(isTwoCoreq) {
        	showMessageDialog(getString2(R.string.two_coreq_restriction_msg));
            
        } else {
            // Joining the waitlist of a full class needs a yes/no confirmation. Choosing no does
            // nothing, and choosing yes runs the same proceedWithEnroll as the unconfirmed path.
            if(isWaitlisted && isFull(enrollmentClass)) {
                String msg = enrollmentClass.classTitle + " " + getString2(R.string.waiting_confirmation_msg) + "?";
                UiUtils.showDialog(new DialogBuilder(controller.getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setYesTextResId(R.string.yes)
                .setCancelTextResId(R.string.no)
                .setYesAction(new Runnable() {
                    @Override
                    public void run() {
                        proceedWithEnroll();
                    }
                }));

            } else {
                proceedWithEnroll();
            }
        }
    }

    private void onEnrollResult(final @NonNull EnrollmentClass enrollmentClass, @Nullable final EnrollStatus enrollStatus) {
    	
        // The progress dialog is dismissed before the reply is handled, so it never stays on top
        // of the result or error UI.
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        progressDialog = null;

        if(enrollStatus == null) {
            Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            String code = enrollStatus.responseCode;
            String msg  = enrollStatus.responseMessage;

            // Code "201" counts as a successful add that carries a warning, and "0" as a plain
            // success. Any other code is shown as an error.
            boolean isWarning = "201".equals(code);


            if("0".equals(code) || isWarning) {
                state.removeCurrentEnrollments(enrollmentClass.termNo);

                // Must be set before updateButtonLayout. With add mode on, count becomes 4-2-3 =
                // -1, so the weight is 1 and the add-another and view-schedule buttons share the
                // row equally.
                isAdded = true;
                updateButtonLayout();

                String text = getString2(R.string.add_success_msg);
                if(isWarning) {
                    text += ". " + getString2(R.string.added_with_warning_msg);
                }

                headerText.setText(text);
                // After an add, the drop and enroll buttons are hidden and the follow-up
                // navigation is shown.
                findViewById(R.id.header_drop_button).setVisibility(View.GONE);
                findViewById(R.id.enrollment_action_container_id).setVisibility(View.GONE);
                findViewById(R.id.add_another_class_container_id).setVisibility(View.VISIBLE);
                findViewById(R.id.view_schedule_container_id).setVisibility(View.VISIBLE);
                navigatorContainer.setVisibility(View.VISIBLE);
                // A class added from the shopping cart is also dropped from the cart.
                // dropFromShoppingCart does nothing unless the shopping-cart integration is
                // enabled.
                if (this.isShoppingCartAddMode) {
                    //remove the added class from the shopping cart
                    dropFromShoppingCart();
                }
            } else {                 
            	// Message format is "<add error text> <class title> : <server message>".
            	showMessageDialog(getString2(R.string.add_error_msg) + " " + enrollmentClass.classTitle + " : " + msg);
            }
        }
    }
    
    /**
     * A single OK button that cannot be dismissed by back or an outside tap, used for every error
     * and restriction message on this page.
     */
    private void showMessageDialog(String msg) {
    	UiUtils.showDialog(new DialogBuilder(controller.getActivity())
		.setMessage(msg)
		.setCancelable(false)
		.setYesTextResId(R.string.ok));
    }

    /**
     * Stores the dialog in progressDialog so that onEnrollResult can dismiss it. A waitlist add
     * uses its own wording and appends " waitlist".
     */
    private void showEnrollingDialog(@NonNull EnrollmentClass enrollmentClass) {
        String msg = getString2(R.string.enrollment_adding_msg) + " " + enrollmentClass.classTitle;

        if(isWaitlisted) {
            msg = getString2(R.string.waiting_adding_msg) + " " + enrollmentClass.classTitle + " waitlist";
        }

        progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
        progressDialog.show();
    }

    // ========== DROP ==========

    private void showDroppingDialog(@NonNull EnrollmentClass enrollmentClass) {
        progressDialog = createProgressDialog(context, getString2(R.string.please_wait), getString2(R.string.enrollment_dropping_msg) + " " + enrollmentClass.classTitle);
        progressDialog.show();
    }

    /**
     * Mirrors onEnrollResult, but only code "0" counts as success here; drops have no warning
     * code.
     */
    private void onDropResult(final @NonNull EnrollmentClass enrollmentClass, final @Nullable EnrollStatus enrollStatus) {
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        progressDialog = null;

        if(enrollStatus == null) {
            Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            String code = enrollStatus.responseCode;
            String msg  = enrollStatus.responseMessage;

            if("0".equals(code)) {
                state.removeCurrentEnrollments(enrollmentClass.termNo);

                // With drop mode on, count becomes 1-3 = -2, so the weight is 1 and the
                // view-schedule button alone fills the row.
                isDropped = true;
                updateButtonLayout();

                headerText.setText(getString2(R.string.drop_success_msg));
                findViewById(R.id.header_drop_button).setVisibility(View.GONE);
                findViewById(R.id.add_another_class_container_id).setVisibility(View.GONE);
                findViewById(R.id.enrollment_action_container_id).setVisibility(View.GONE);
                findViewById(R.id.view_schedule_container_id).setVisibility(View.VISIBLE);
                navigatorContainer.setVisibility(View.VISIBLE);
            } else {
            	showMessageDialog(getString2(R.string.drop_error_msg) + " " + enrollmentClass.classTitle + " : " + msg);
            }
        }
    }

    private void showConfirmDialog(String relatedClassNo) {
    	UiUtils.DialogBuilder builder;
    	// Both conditions are needed: a related class number on the class and a relatedClass
    	// object parsed from the intent.
    	final boolean dropWithRelated = !CommonUtils.isBlank(relatedClassNo) && relatedClass != null;
    	// Shared by both confirmation dialogs. The related class goes to dropClass only when
    	// dropWithRelated holds.
    	Runnable dropAction = new Runnable() {
            @Override
            public void run() {
                dropClass(enrollmentClass, dropWithRelated ? relatedClass : null, new DataCallback<EnrollStatus>() {
                    @Override
                    public void onStart() {
                        showDroppingDialog(enrollmentClass);
                    }

                    @Override
                    public void onSuccess(final EnrollStatus result) {
                        onDropResult(enrollmentClass, result);
                    }
                });
            }
        };
    	
    	if (dropWithRelated) {
            String msg;

            // A title of more than three words keeps its first three and puts the section, or the
            // fourth word if the section is null, after them. For example, "ENG 101 Intro To
            // Writing" with section "02" becomes "ENG 101 Intro 02".
            String[] parts = enrollmentClass.classTitle.split(" ");
            String title  = enrollmentClass.classTitle;
            String val    = enrollmentClass.classSection;

            if(parts.length > 3) {
                title = parts[0] + " " + parts[1] + " " + parts[2] + " " + (val == null ? parts[3] : val);
            }

            String title2 = relatedClass.classTitle;
            String val2   = relatedClass.classSection;
            String[] parts2 = relatedClass.classTitle.split(" ");

            if(parts2.length > 3) {
                title2 = parts2[0] + " " + parts2[1] + " " + parts2[2] + " " + (val2 == null ? parts2[3] : val2);
            }

            // The warning is followed by the two shortened titles, each on its own indented line,
            // with a "?" at the end.
            msg = getString2(R.string.coreq_drop_warning_msg) + "    " + title + "\n    " + title2 + "?";      

            builder = new DialogBuilder(controller.getActivity()).setMessage(msg)
            		.setCancelable(false)
            		.setYesTextResId(R.string.yes)
            		.setCancelTextResId(R.string.no)
            		.setYesAction(dropAction);
            
        } else {
        	String msg = getString2(R.string.drop_warning_msg) + " " + enrollmentClass.classTitle + "?";
            
        	builder = new DialogBuilder(controller.getActivity()).setMessage(msg)
            		.setCancelable(false)
            		.setYesTextResId(R.string.yes)
            		.setCancelTextResId(R.string.no)
            		.setYesAction(dropAction);
        }
    	
    	UiUtils.showDialog(builder);
    }

    private void dropFromShoppingCart() {
        // Runs only for a known class when the shopping-cart integration is on.
        if (this.enrollmentClass != null && this.isShoppingCartEnabled) {
            String acad = this.enrollmentClass.acadCareer;
            // A blank academic career on the class falls back to the current term's career, if a
            // current term exists.
            if(CommonUtils.isBlank(acad) && state.currentTerm != null) {
                acad = state.currentTerm.AcadCareer;
            }

            Future<EnrollStatus> future =  MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, this.enrollmentClass.institution, this.enrollmentClass.termNo, this.enrollmentClass.classNo, acad);
            // The cart drop runs on ThreadPool's executor with no result callback, so this page
            // does not change on its outcome.
            ResultLoadTask<EnrollStatus> loadTask = new ResultLoadTask<EnrollStatus>(future, null);
            loadTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
        }
    }

    // ========== SETUP VIEWS ==========
    
    @Override
    protected void setupViews(View view) {
    	// The parent's setup runs first, before any views of this layout are looked up.
    	super.setupViews(view);
    	
		enrollmentClass = state.primaryClass;
		String classArgsStr = getIntent().getStringExtra("com.readyeducation.class.object");
		// The related-class JSON is optional. A parse error is only printed, and relatedClass
		// stays null.
		if(!CommonUtils.isBlank(classArgsStr)) {//check if any object sent if exists set as well 
			try {
				relatedClass = new EnrollmentClass(new JSONObject(classArgsStr));
			} catch (Exception e) {e.printStackTrace();}
		}   
		String enrolType  = getIntent().getStringExtra("com.readyeducation.class.enroll");
		// Enroll-type codes, compared without regard to case: "D" drop, "A" add, "SCA"
		// shopping-cart add, "SA" added, "SD" dropped, "SASC" all added from the cart, "SDSC" all
		// dropped from the cart. A missing extra leaves every flag false.
		isDropMode   = enrolType != null && enrolType.equalsIgnoreCase("D") ? true : false;
		isAddMode    = enrolType != null && enrolType.equalsIgnoreCase("A") ? true : false;
		isShoppingCartAddMode = enrolType != null && enrolType.equalsIgnoreCase("SCA") ? true : false;
		// A shopping-cart add runs the normal add flow, and onEnrollResult then also removes the
		// class from the cart.
		if (isShoppingCartAddMode) { //shopping cart add also uses add mode
		    isAddMode = true;
		}
		isAdded      = enrolType != null && enrolType.equalsIgnoreCase("SA") ? true : false;
		isDropped        = enrolType != null && enrolType.equalsIgnoreCase("SD") ? true : false;//single drop
		isShoppingCartAddAll        = enrolType != null && enrolType.equalsIgnoreCase("SASC") ? true : false;//all classes added
		isShoppingCartDropAll        = enrolType != null && enrolType.equalsIgnoreCase("SDSC") ? true : false;//all classes dropped from shopping cart
		isShoppingCartEnabled = state.integrationConfig != null && state.integrationConfig.shoppingCart;
		isWaitlisted  = isWaitListAvailable(enrollmentClass);
		
        setHeader(getString2(R.string.course_details), new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback onComplete) {
                closeSubPage();
                onComplete.performDefault();
            }
        });
        // Only adds the warning suffix to the added-success header text below.
        boolean showClassDetailText = getIntent().getBooleanExtra("com.readyeducation.html_text", false);
        
		navigatorContainer = (View) findViewById(R.id.enrollment_class_detail_navigator_container);
		
		// INVISIBLE hides the buttons while keeping their space. onClassesLoaded later shows the
		// container, or removes it in drop mode.
		navigatorContainer.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.add_another_class_container_id).setOnClickListener(new ClickAction(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback onComplete) {
				// Goes back to the search page so another class can be picked.
				findPage(EnrollmentSearchPage.class);
				onComplete.performDefault();
			}
		});
		
		findViewById(R.id.view_schedule_container_id).setOnClickListener(new ClickAction(AnalyticsAction.VIEW_ALL_SCHEDULE) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback onComplete) {
				findPage(EnrollmentHomePage.class);
				onComplete.performDefault();
			}
		});
		
		// The enroll button starts the add flow. Its visibility and weight are set by
		// updateButtonLayout and onEnrollResult.
		findViewById(R.id.enrollment_action_container_id).setOnClickListener(new ClickAction(AnalyticsAction.ENROLL_HEADER_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback onComplete) {
				onEnrollClicked();
				onComplete.performDefault();
			}
		});
				
		headerText = ((TextView)findViewById(R.id.detail_header_text_id));
        headerText.setText(enrollmentClass.classTitle);
        
        if(isWaitlisted) {
            findViewById(R.id.waitlist_indicator_container_id).setVisibility(View.VISIBLE);
            findViewById(R.id.waitlist_separator_id).setVisibility(View.VISIBLE);
            findViewById(R.id.waitlist_class_indicator_id).setVisibility(View.VISIBLE);
        }
        
        // Precedence of header texts: dropped, then all added to the cart, then all dropped from
        // the cart, then added. For an added class with an open waitlist, the waitlist text
        // replaces the whole message, warning suffix included.
        if(isAdded || isDropped || isShoppingCartDropAll || isShoppingCartAddAll) {
            String text = "";

            if(isDropped) {
                text = getString2(R.string.drop_success_msg);

            } else {
            	if (isShoppingCartAddAll) {
            	    text = getString2(R.string.add_shoppingcart_success_msg);
                } else {
            	    if (!isShoppingCartDropAll) {
                        text = getString2(R.string.add_success_msg);
                        if(showClassDetailText) {
                            text += ". " + getString2(R.string.added_with_warning_msg);
                        }

                        if(isWaitlistOpen(this.enrollmentClass)) {
                            text = getString2(R.string.add_success_wailist_msg);
                        }
                    }
                    else {
            	        //if dropped all from shopping cart
                        text = getString2(R.string.drop_shoppingcart_success_msg);
                    }
                }
            }

            headerText.setText(text);
        }
        
        // Sizes the buttons from the flags just read, before any details arrive.
        updateButtonLayout();
        
		// Detail loading is asynchronous. The spinner turns on in onStart and off in
		// onClassesLoaded.
		state.loadClassDetails(enrollmentClass, new DataCallback<List<EnrollmentClass>>() {
			@Override
		    public void onStart() {
				progress.setLoading(true);
			}
			@Override
		    public void onSuccess(final List<EnrollmentClass> result) {
				onClassesLoaded(result);
			}
		});
    }
    
    private void onClassesLoaded(final @Nullable List<EnrollmentClass> datas) {
        progress.setLoading(false);

        // Read from the class held before the loaded detail replaces it, so the drop button's
        // visibility depends on the original class.
        String isParent = enrollmentClass.isParent;
        // A non-empty list makes its first element the current class, both here and in
        // state.primaryClass. A null or empty list shows the network toast, but the mode-specific
        // button setup below still runs.
        boolean isMultiple = datas == null ? false : (datas.isEmpty() ? false : true);
        if(isMultiple) {
        	enrollmentClass = datas.get(0);
            state.primaryClass = enrollmentClass;

            // The detail block's dynamic fields come from integrationConfig.DetailsView, or null
            // when there is no integration config.
            List detailsViewObj = state.integrationConfig == null ? null : state.integrationConfig.DetailsView;

            UIBEnrollmentClassDetails.Params params = new UIBEnrollmentClassDetails.Params(controller.getActivity())
                                                                    .setDynamicFields(detailsViewObj)
                                                                    .setEnrollment(enrollmentClass);

            ((UIBlocksContainer)findViewById(R.id.enrollment_class_detail_container)).addUIBlockItem(controller.getActivity(), params);

        } else {
        	Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
        }

        // In drop mode, the header drop button replaces the navigation buttons and is hidden when
        // isParent is "N". The click reads relatedClassNo from the class current at click time.
        if(isDropMode) {//drop mode flow
            navigatorContainer.setVisibility(View.GONE);
            View v = findViewById(R.id.header_drop_button);
            v.setVisibility("N".equals(isParent) ? View.GONE : View.VISIBLE);
            v.setOnClickListener(new ClickAction(AnalyticsAction.DROP_HEADER_BUTTON) {
                @Override
                public void onClickImpl(View view,  @NonNull ActionCallback onComplete) {
                    showConfirmDialog(enrollmentClass.relatedClassNo);
                    onComplete.performDefault();
                }
            });

        } else {
            navigatorContainer.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.ENROLLMENT_DETAILS;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_enrollment_detail;
    }
    // ========== UPDATE LAYOUT ==========

    private static boolean isWaitlistOpen(@NonNull EnrollmentClass enrollmentClass) {
        String status = enrollmentClass.enrollmentStatus;
        if(CommonUtils.isBlank(status) || !status.equalsIgnoreCase("W")) {
            int totalWait = 0;
            int capWait   = 0;

            String total = enrollmentClass.waitListTotal;
            String cap   = enrollmentClass.waitListCap;

            if(!CommonUtils.isBlank(total)) totalWait = Integer.parseInt(total);
            if(!CommonUtils.isBlank(cap))    capWait   = Integer.parseInt(cap);

            if(totalWait <= 0 ||  capWait <= 0 || totalWait >= capWait) return false;
        }
        return true;
    }

    private void updateButtonLayout() {
        // Zero width with zero weight collapses a button in the weighted row.
        LinearLayout.LayoutParams exParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.f);

        // Starts at 4, becomes 1 when dropped, loses 2 when added and loses 3 in add or drop mode.
        // Only 2 and 4 map to 0.5 and 0.25; every other count uses 1.
        int count = 4;
        if(isDropped || isShoppingCartDropAll) {
            count = 1;
        }

        if(isAdded || isShoppingCartAddAll) {
            count--;
            count--;
        }

        if(isDropMode || isAddMode) {
            count--;
            count--;
            count--;
        }
        float constant;
        switch (count) {
            case 2: {
                constant = 0.5f;
                break;
            }
            case 4: {
                constant = 0.25f;
                break;
            }
            default: {
                constant = 1f;
                break;
            }
        }

        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, constant);

        if(isDropped || isShoppingCartDropAll) {
            findViewById(R.id.view_schedule_container_id).setLayoutParams(weightParams);
            findViewById(R.id.add_another_class_container_id).setLayoutParams(exParams);

        } else {
            // Either kind of successful add splits the row between add-another and view-schedule.
            if(isAdded || isShoppingCartAddAll) {
                findViewById(R.id.add_another_class_container_id).setLayoutParams(weightParams);
                findViewById(R.id.view_schedule_container_id).setLayoutParams(weightParams);

            } else {
                // Add mode before any add gives count 4-3 = 1. The enroll button takes the whole
                // row, and the return skips the final line that would collapse it again.
                if(!isDropMode && isAddMode) {
                    findViewById(R.id.add_another_class_container_id).setLayoutParams(exParams);
                    findViewById(R.id.view_schedule_container_id).setLayoutParams(exParams);
                    findViewById(R.id.enrollment_action_container_id).setLayoutParams(weightParams);
                    return;
                }

                // Covers drop mode and the case with no flags set: both navigation buttons
                // collapse. In drop mode the navigator container is also made GONE by
                // onClassesLoaded.
                findViewById(R.id.add_another_class_container_id).setLayoutParams(exParams);
                findViewById(R.id.view_schedule_container_id).setLayoutParams(exParams);
            }
        }

        // Every path that reaches this line collapses the enroll button.
        findViewById(R.id.enrollment_action_container_id).setLayoutParams(exParams);
    }
}
