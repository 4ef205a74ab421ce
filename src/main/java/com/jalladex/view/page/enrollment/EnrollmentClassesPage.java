/*
 * Lists classes for the selected term in one of three modes taken from an intent extra: drop
 * ("D"), shopping cart ("SC"), or add mode for any other value, and lets the user tick rows by
 * radio button and act on them. setupViews wires the list adapter, the add, remove and drop
 * buttons and, in cart mode only, the term spinner. viewDisplayed then clears the selection and
 * loads either the cart or the current enrollments into displayedClasses and the adapter. The
 * ticked rows live in selectedClasses keyed by classNo and, with state.primaryClass, decide each
 * action: one class takes a single-class flow, several take one comma-joined batch request. Each
 * request shows a dialog held in progressDialog, and its result handler dismisses it, reports the
 * outcome, clears the selection and may reload the list or open a follow-up page.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemSelectedAction;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Takes state, progress, findViewById, openPage, the load tasks and the enrollClass, dropClass and
 * findRelatedClass helpers from EnrollmentPage; the fields here hold this page's views, list
 * contents, selection and mode flags.
 */
class EnrollmentClassesPage extends EnrollmentPage {

	private REAListView classesList;
	private UIBParamsArrayAdapter classListAdapter;
	/**
	 * Classes shown in the adapter, added in the same order as their rows; findRelatedClass
	 * searches this list for a coreq partner, so it is cleared and refilled together with the
	 * adapter.
	 */
	private final List<EnrollmentClass> displayedClasses = new ArrayList<EnrollmentClass>();
	/**
	 * Ticked classes keyed by classNo, so two rows with the same classNo count as one selection;
	 * HashMap iteration has no set order, so batch requests and descriptions list classes in hash
	 * order.
	 */
	private final Map<String, EnrollmentClass> selectedClasses = new HashMap<String, EnrollmentClass>();
	private LinearLayout emptySection;
	private SpinnerWithTextViewAttributes termSpinner;
	/**
	 * The open progress dialog; each show*Progress method replaces this reference and each result
	 * handler dismisses it and sets it back to null.
	 */
	private Dialog progressDialog;
	/**
	 * Set once in setupViews; dropMode and shoppingCartMode can't both be true because the extra
	 * can't equal both "D" and "SC".
	 */
	private boolean dropMode;
	private boolean shoppingCartMode;
	/**
	 * Whether the current single add goes to a waitlist; beginAddFlow sets it, and proceedWithAdd
	 * and showAddingProgress read it later in the same flow.
	 */
	private boolean waitlisted;
	private View navigatorView;
	/**
	 * Set by a successful single cart removal in onDropResult and reset by openEnrollPage when it
	 * picks the "SDSC" action.
	 */
	private boolean cartChanged;

	EnrollmentClassesPage(MainViewController mvc, EnrollmentArgs args) {
		super(mvc, args);
	}

	@Override
	protected void setupViews(View v) {
		super.setupViews(v);
		findViewById(R.id.top_main_layout).setOnClickListener(null);
		// The extra is matched ignoring case; null or any value other than "D" or "SC" leaves both
		// flags false, which this page treats as add mode.
		String sMode = getIntent().getStringExtra("com.readyeducation.class.enroll");
		dropMode = sMode != null && sMode.equalsIgnoreCase("D");
		shoppingCartMode = sMode != null && sMode.equalsIgnoreCase("SC");
		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		// Without a title extra the header uses the enrollment_title string.
		title = title == null ? getString2(R.string.enrollment_title) : title;
		setHeader(title, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.performDefault();
			}
		});
		findViewById(R.id.empty_search).setVisibility(View.GONE);
		findViewById(R.id.search_title_id).setOnClickListener(null);
		// Each row's radio button is re-checked from selectedClasses whenever the adapter builds a
		// row view, so the ticks follow the map and not the rows' earlier state.
		classListAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class) {
			@Override
			@NonNull
			public View createItemView(int position, View convertView, ViewGroup parent) {
				View view = super.createItemView(position, convertView, parent);
				// With nothing selected no tick needs setting, so the view built by the superclass
				// is returned unchanged.
				if (selectedClasses.isEmpty()) {
					return view;
				}
				RadioButton rb = (RadioButton) view.findViewById(R.id.enrollment_list_item_radio_button);
				if (rb != null) {
					// The row's class is read from the radio button's tag under its own id; a row
					// with no tag or no radio button is left as built.
					EnrollmentClass ec = (EnrollmentClass) rb.getTag(R.id.enrollment_list_item_radio_button);
					if (ec != null) {
						rb.setChecked(selectedClasses.keySet().contains(ec.classNo));
					}
				}
				return view;
			}
		};
		classesList = (REAListView) findViewById(R.id.enrollment_classes_list);
		classesList.setDivider(null);
		classesList.setDividerHeight(0);
		classesList.setAdapter(classListAdapter);
		// Resets the shared progress flag, which loadShoppingCart and the spinner listener check
		// before they start a request.
		progress.reset();

		findViewById(R.id.classes_delete_shoppingcart_container_id).setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_REMOVE) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				// With exactly one selection that class becomes state.primaryClass and is removed
				// alone, with its result going to onDropResult with fromShoppingCart false so the
				// outcome is shown. Any other count, zero included, goes to
				// removeSelectedFromCart, which sends nothing when the map is empty.
				if (selectedClasses.size() == 1) {
					for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
						state.primaryClass = entry.getValue();
					}
					// A blank acadCareer on the class falls back to the AcadCareer of the term
					// chosen in the spinner; if no term is chosen it stays blank.
					String acadCareer = state.primaryClass.acadCareer;
					if (CommonUtils.isBlank(acadCareer)) {
						Terms term = (Terms) termSpinner.getSelectedItem();
						if (term != null) {
							acadCareer = term.AcadCareer;
						}
					}
					Future<EnrollStatus> task = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, state.primaryClass.institution, state.primaryClass.termNo, state.primaryClass.classNo,
							acadCareer);
					new ResultLoadTask<>(task, new DataCallback<EnrollStatus>() {
						@Override
						public void onStart() {
							showRemovingProgress(state.primaryClass);
						}

						@Override
						public void onSuccess(EnrollStatus response) {
							onDropResult(state.primaryClass, response, false);
						}
					}).executeOnExecutor(ThreadPool.getExecutor());
				} else {
					removeSelectedFromCart();
				}
				callback.performDefault();
			}
		});
		findViewById(R.id.enrollment_action_container_id).setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				// One selected class is first reloaded through state.loadClassDetails and then
				// passed to beginAddFlow by onAddedClassesLoaded. Several go straight to
				// addSelectedClasses as one batch, and with none selected that method sends
				// nothing.
				if (selectedClasses.size() == 1) {
					for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
						state.primaryClass = entry.getValue();
					}
					state.loadClassDetails(state.primaryClass, new DataCallback<List<EnrollmentClass>>() {
						@Override
						public void onStart() {
							progress.setLoading(true);
						}

						@Override
						public void onSuccess(List<EnrollmentClass> response) {
							onAddedClassesLoaded(response);
						}
					});
				} else {
					addSelectedClasses();
				}
				callback.performDefault();
			}
		});

		navigatorView = findViewById(R.id.classes_navigator_id);
		layoutButtons();
		emptySection = (LinearLayout) findViewById(R.id.enrollment_empty_section_details_id);
		emptySection.setVisibility(View.GONE);
		termSpinner = (SpinnerWithTextViewAttributes) findViewById(R.id.shoppingcart_spinner_id);
		termSpinner.setPrompt(getString2(R.string.select_enrollment_term));
		termSpinner.setSelectorDrawable(R.drawable.spinner_holo_light);
		// The spinner shares state.termAdapter, so getPosition(state.currentTerm) in viewDisplayed
		// finds the same items the spinner shows.
		termSpinner.setAdapter(state.termAdapter);
		// Only cart mode enables the spinner here and reloads on a term change; the other modes
		// load once per display in viewDisplayed.
		if (shoppingCartMode) {
			termSpinner.setEnabled(true);
			termSpinner.setOnItemSelectedListener(new ItemSelectedAction(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {

				@Override
				protected void onItemSelectedImpl(AdapterView<?> arg0, View arg1, int position, long id, ActionCallback callback) {
					// The chosen term is stored even while a load runs, but a new cart request
					// starts only when progress is not loading, and analytics are reported only
					// when a request starts.
					state.currentTerm = state.termAdapter.getItem(position);
					if (state.currentTerm != null && !progress.isLoading()) {
						Future<List<EnrollmentClass>> classes = MWAPIEnrollment.callShoppingCartList(state.baseUrl, state.currentTerm.TermNo);
						new ListLoadTask<>(classes, new DataCallback<List<EnrollmentClass>>() {

							@Override
							public void onStart() {
								resetClassList();
							}

							@Override
							public void onSuccess(List<EnrollmentClass> response) {
								showSearchResults(response);
							}
						}).executeOnExecutor(ThreadPool.getExecutor());
						callback.performWithExtra(position);
					}
				}
			});
		}
	}

	/**
	 * Sizes the bottom buttons by layout weight. Drop mode counts 1 column, the others 3, and cart
	 * mode subtracts one, giving weight 1.0 in drop mode, 0.5 in cart mode (3 - 1 = 2) and 0.33 in
	 * add mode. Buttons that should not show get zero width and zero weight so they take no space
	 * in the row.
	 */
	private void layoutButtons() {
		final float disabled = 0;
		android.widget.LinearLayout.LayoutParams hiddenParams = new android.widget.LinearLayout.LayoutParams(// width, height, weight
				0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, disabled);
		int columns;
		if (dropMode) {
			columns = 1;
		} else {
			columns = 3;
		}
		if (shoppingCartMode) {
			columns--;
		}
		// visible buttons share the row equally
		float weight = 1.0F;
		switch (columns) {
			case 2:
				weight = 0.5F;
				break;
			case 3:
				weight = 0.33F;
				break;
			default:
				break;
		}
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams( //
				0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		View view;
		// In drop mode the action is the header drop button, and both bottom containers are
		// collapsed.
		if (dropMode) {
			view = findViewById(R.id.header_drop_button);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new ClickAction(AnalyticsAction.DROP_HEADER_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					// One selection drops through dropSelectedClass and its own confirmation.
					// Otherwise a confirmation lists the selected titles; with none selected that
					// list is empty and dropSelectedClasses sends nothing on Yes.
					if (selectedClasses.size() == 1) {
						for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
							state.primaryClass = entry.getValue();
						}
						dropSelectedClass();
					} else {
						String text = getString2(R.string.multi_drop_warning_msg) + "\n" + describeSelectedClasses() + "?";
						UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(text).setCancelable(false).setYesTextResId(R.string.yes).setCancelTextResId(R.string.no).setYesAction(new Runnable() {

							@Override
							public void run() {
								dropSelectedClasses();
							}
						}));
					}
					callback.performDefault();
				}
			});
			view = findViewById(R.id.enrollment_action_container_id);
			view.setLayoutParams(hiddenParams);
			view = findViewById(R.id.classes_delete_shoppingcart_container_id);
			view.setLayoutParams(hiddenParams);
		} else {
			// Cart mode shows the remove button beside add; add mode collapses the remove button
			// and keeps only add at the computed weight.
			if (shoppingCartMode) {
				findViewById(R.id.classes_delete_shoppingcart_container_id).setLayoutParams(layoutParams);
			} else {
				findViewById(R.id.classes_delete_shoppingcart_container_id).setLayoutParams(hiddenParams);
			}
			findViewById(R.id.enrollment_action_container_id).setLayoutParams(layoutParams);
		}
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return shoppingCartMode ? AnalyticsContext.ENROLLMENT_SHOPPING_CART : AnalyticsContext.ENROLLMENT_CLASSES;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_classes;
	}

	@Override
	public void viewDisplayed(boolean justDisplayed) {
		super.viewDisplayed(justDisplayed);
		// Every display starts with no primary class and no selection, and the adapter is told to
		// rebuild its rows.
		state.primaryClass = null;
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
		// Moves the spinner to state.currentTerm when its selected term differs; a spinner with no
		// selection is left alone.
		Terms term = (Terms) termSpinner.getSelectedItem();
		if (term != null && !term.equals(state.currentTerm)) {
			termSpinner.setSelection(state.termAdapter.getPosition(state.currentTerm));
		}
		// Cart mode shows the term row and separator and loads the cart; other modes hide the
		// separator and load enrollments without refresh.
		if (shoppingCartMode) {
			findViewById(R.id.shoppingcart_term_id).setVisibility(View.VISIBLE);
			findViewById(R.id.spinner_separator_id).setVisibility(View.VISIBLE);
			loadShoppingCart();
		} else {
			findViewById(R.id.spinner_separator_id).setVisibility(View.GONE);
			loadClassesForTerm(false);
		}
	}

	/**
	 * Loads the current enrollments for the spinner's term into the list; with no term selected
	 * nothing happens. With refresh true, state.removeCurrentEnrollments runs for that term before
	 * the load, which the drop flows use after a change.
	 */
	private void loadClassesForTerm(boolean refresh) {
		Terms term = (Terms) termSpinner.getSelectedItem();
		if (term == null) {
			return;
		}
		if (refresh) {
			state.removeCurrentEnrollments(term.TermNo);
		}
		state.loadCurrentEnrollments(term.TermNo, new DataCallback<List<EnrollmentClass>>() {

			@Override
			public void onStart() {
				clearClassList();
			}

			@Override
			public void onSuccess(List<EnrollmentClass> response) {
				showEnrollmentClasses(response);
			}
		});
	}

	/**
	 * Empties the rows and marks loading but keeps the selection and the navigator, unlike
	 * resetClassList.
	 */
	private void clearClassList() {
		emptySection.setVisibility(View.GONE);
		progress.setLoading(true);
		displayedClasses.clear();
		classListAdapter.clear();
	}

	/**
	 * Also drops the selection and hides the navigator; the cart loads use it because their new
	 * rows replace all that were ticked.
	 */
	private void resetClassList() {
		emptySection.setVisibility(View.GONE);
		progress.setLoading(true);
		displayedClasses.clear();
		classListAdapter.clear();
		selectedClasses.clear();
		setNavigatorVisible(false);
	}

	/**
	 * Turns off loading, then shows the empty section for a null or empty result, or appends one
	 * row per class and adds each class to displayedClasses in step with the adapter.
	 */
	private void showEnrollmentClasses(List<EnrollmentClass> enrollments) {
		progress.setLoading(false);
		if (enrollments == null || enrollments.isEmpty()) {
			emptySection.setVisibility(View.VISIBLE);
		} else {
			MainActivity dac = controller.getActivity();
			// The dynamic field list for each row comes from integrationConfig.DefaultList, or
			// null when there is no integration config.
			List defaultList = state.integrationConfig == null ? null : state.integrationConfig.DefaultList;
			for (final EnrollmentClass ec : enrollments) {
				UIBEnrollmentClassListItem.Params enrollParams = //
						new UIBEnrollmentClassListItem.Params(dac)//
								.setEnrollment(ec)//
								.setDynamicFields(defaultList)//
								.setRadioButtonVisible(true)//
								.setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
									@Override
									public void onClickImpl(View view, @NonNull ActionCallback callback) {
										// A row tap makes that class primary and opens its detail
										// page: drop mode passes "D" plus the related class's text
										// when findRelatedClass finds one in displayedClasses, and
										// other modes pass "A".
										state.primaryClass = ec;
										Intent intent = new Intent();
										if (dropMode) {
											intent.putExtra("com.readyeducation.class.enroll", "D");
											EnrollmentClass ec = findRelatedClass(displayedClasses, state.primaryClass);
											if (ec != null) {
												intent.putExtra("com.readyeducation.class.object", ec.toString());
											}
										} else {
											intent.putExtra("com.readyeducation.class.enroll", "A");
										}
										openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
										callback.performDefault();
									}
								})//
								.setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
									@Override
									public void onClickImpl(View view, @NonNull ActionCallback callback) {
										// Tick rules: a ticked class is unticked; a class that
										// requiresAutoEnroll can be ticked only when nothing else
										// is; and a plain class is refused when the single class
										// already ticked requiresAutoEnroll. For example, with
										// auto-enroll class A ticked, tapping plain B unticks B
										// and shows the coreq warning, and with plain B ticked,
										// tapping A unticks A and shows the multi warning.
										String message = getString2(R.string.multi_enroll_warning_statement);
										if (dropMode) {
											message = getString2(R.string.multi_drop_warning_statement);
										}
										if (selectedClasses.containsKey(ec.classNo)) {
											deselectClass(ec.classNo);
										} else {
											if (requiresAutoEnroll(ec)) {
												if (selectedClasses.isEmpty()) {
													selectedClasses.put(ec.classNo, ec);
												} else {
													deselectClass(ec.classNo);
													showMessage(message);
												}
											} else {
												// The loop runs over the one existing entry, so
												// exactly one of its two branches applies.
												if (selectedClasses.size() == 1) {
													for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
														EnrollmentClass selectedClass = entry.getValue();
														if (requiresAutoEnroll(selectedClass)) {
															message = getString2(R.string.multi_coreq_enroll_warning_statement);
															if (dropMode) {
																message = getString2(R.string.multi_coreq_drop_warning_statement);
															}
															deselectClass(ec.classNo);
															showMessage(message);
															break;
														} else {
															selectedClasses.put(ec.classNo, ec);
														}
													}
												} else {
													selectedClasses.put(ec.classNo, ec);
												}
											}
										}
										// The navigator with the add and remove buttons shows
										// whenever at least one class is ticked.
										setNavigatorVisible(!selectedClasses.isEmpty());
										callback.performDefault();
									}
								});
				displayedClasses.add(ec);
				classListAdapter.add(enrollParams);
			}
			classListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the same kind of rows as showEnrollmentClasses for a cart list, with the same tick
	 * rules; a row tap opens the detail page with the "SCA" action instead.
	 */
	private void showSearchResults(List<EnrollmentClass> enrollments) {
		progress.setLoading(false);
		if (enrollments == null || enrollments.isEmpty()) {
			emptySection.setVisibility(View.VISIBLE);
		} else {
			MainActivity dac = controller.getActivity();
			List defaultList = state.integrationConfig == null ? null : state.integrationConfig.DefaultList;
			for (final EnrollmentClass ec : enrollments) {
				UIBEnrollmentClassListItem.Params enrollParams = //
						new UIBEnrollmentClassListItem.Params(dac)//
								.setEnrollment(ec)//
								.setDynamicFields(defaultList)//
								.setRadioButtonVisible(true)//
								.setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
									@Override
									public void onClickImpl(View view, @NonNull ActionCallback callback) {
										state.primaryClass = ec;
										Intent intent = new Intent();
										intent.putExtra("com.readyeducation.class.enroll", "SCA");
										openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
										callback.performDefault();
									}
								})//
								.setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
									@Override
									public void onClickImpl(View view, @NonNull ActionCallback callback) {
										String message = getString2(R.string.multi_enroll_warning_statement);
										if (dropMode) {
											message = getString2(R.string.multi_drop_warning_statement);
										}
										if (selectedClasses.containsKey(ec.classNo)) {
											deselectClass(ec.classNo);
										} else {
											if (requiresAutoEnroll(ec)) {
												if (selectedClasses.isEmpty()) {
													selectedClasses.put(ec.classNo, ec);
												} else {
													deselectClass(ec.classNo);
													showMessage(message);
												}
											} else {
												if (selectedClasses.size() == 1) {
													for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
														EnrollmentClass selectedClass = entry.getValue();
														if (requiresAutoEnroll(selectedClass)) {
															message = getString2(R.string.multi_coreq_enroll_warning_statement);
															if (dropMode) {
																message = getString2(R.string.multi_coreq_drop_warning_statement);
															}
															deselectClass(ec.classNo);
															showMessage(message);
															break;
														} else {
															selectedClasses.put(ec.classNo, ec);
														}
													}
												} else {
													selectedClasses.put(ec.classNo, ec);
												}
											}
										}
										setNavigatorVisible(!selectedClasses.isEmpty());
										callback.performDefault();

									}
								});
				displayedClasses.add(ec);
				classListAdapter.add(enrollParams);
			}
			classListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the batch add result: a null response gets only a network toast, codes "0" and "201"
	 * count as success, and any other code as failure with the server message appended.
	 */
	private void onMultiAddResult(@NonNull String termNo, @Nullable EnrollStatus response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message = null;
			boolean htmlText = "201".equals(status);
			if (!"0".equals(status) && !htmlText) {
				message = appendResponseMessage(response, getString2(R.string.multi_add_error_msg));
			} else {
				// On success state.removeCurrentEnrollments runs for the term; the message lists
				// the classes still in selectedClasses.
				state.removeCurrentEnrollments(termNo);
				message = getString2(R.string.multi_add_success_msg) + "\n" + describeSelectedClasses();
			}
			showMessageThenRefresh(message);
		}
		// The selection is cleared only after the message above is built, because
		// describeSelectedClasses reads the map.
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a line break and, when present, the server message and another break; for example "Add
	 * failed" with "Closed" gives "Add failed\nClosed\n".
	 */
	private String appendResponseMessage(EnrollStatus response, String message) {
		StringBuilder sb = new StringBuilder(message);
		sb.append("\n");
		if (response.responseMessage != null) {
			sb.append(response.responseMessage);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Unlike the add result, only code "0" counts as success here; "201" is treated as a failure.
	 */
	private void onMultiDropResult(@NonNull String termNo, @Nullable EnrollStatus response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message;
			if ("0".equals(status)) {
				state.removeCurrentEnrollments(termNo);
				message = getString2(R.string.multi_drop_success_msg) + "\n" + describeSelectedClasses();
			} else {
				message = appendResponseMessage(response, getString2(R.string.multi_drop_error_msg));
			}
			showMessageThenRefresh(message);
		}
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a dialog that can't be cancelled; its OK reloads enrollments with refresh in drop
	 * mode, reloads the cart in cart mode, and does nothing more in add mode.
	 */
	private void showMessageThenRefresh(String message) {
		UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(message).setCancelable(false).setYesTextResId(R.string.ok).setYesAction(new Runnable() {

			@Override
			public void run() {
				if (dropMode) {
					loadClassesForTerm(true);
				} else {
					if (shoppingCartMode) {
						loadShoppingCart();
					}
				}
			}
		}));
	}

	/**
	 * Unticks the row's radio button through clearSelectionByClassNo and removes the key; the tick
	 * rules also call it for a class that was never added, to undo the tap's tick.
	 */
	private void deselectClass(@NonNull String classNo) {
		clearSelectionByClassNo(classesList, classNo);
		selectedClasses.remove(classNo);
	}

	private void showMessage(String message) {
		UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(message).setCancelable(false).setYesTextResId(R.string.ok));
	}

	/**
	 * Drop mode never shows the navigator, since its action lives in the header drop button.
	 */
	private void setNavigatorVisible(boolean visible) {
		if (dropMode) {
			return;
		}
		UiUtils.setVisibilityFadingThen(navigatorView, visible ? View.VISIBLE : View.GONE, null);
	}

	/**
	 * Starts a single add for state.primaryClass. A relatedCount above 1 stops the add with the
	 * restriction message; for example "2" stops it, while "1", a blank value or unparsable text
	 * lets it go on.
	 */
	private void beginAddFlow() {
		waitlisted = isWaitListAvailable(state.primaryClass);
		boolean exceeding = false;
		String related = state.primaryClass.relatedCount;
		if (!CommonUtils.isBlank(related)) {
			try {
				int rcount = Integer.parseInt(related);
				exceeding = rcount > 1;
			} catch (NumberFormatException e) {
				// an unparsable count is treated as not exceeding
			}
		}
		if (exceeding) {
			showMessageThenRefresh(getString2(R.string.two_coreq_restriction_msg));
		} else {
			// A full class with a waitlist asks for confirmation first and enrolls with waitlisted
			// left true only on Yes.
			if (waitlisted && isFull(state.primaryClass)) {
				String message = state.primaryClass.classTitle + " " + getString2(R.string.waiting_confirmation_msg) + "?";
				UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(message).setCancelable(false).setYesTextResId(R.string.yes).setCancelTextResId(R.string.no).setYesAction(new Runnable() {
					@Override
					public void run() {
						proceedWithAdd();
					}
				}));
			} else {
				// Any other class enrolls normally, so waitlisted is cleared and
				// showAddingProgress shows the plain adding message.
				waitlisted = false;
				proceedWithAdd();
			}
		}
	}

	/**
	 * Decides between a direct enroll and the coreq page. When relatedClassNo is blank, or
	 * autoEnrollEnabled is blank while hasRelatedEnrollClasses is not, the flags come from the
	 * classAutoEnrollList record types; otherwise "Y" in autoEnrollEnabled sets auto, or "Y" in
	 * hasRelatedEnrollClasses sets possible. For example, relatedClassNo "4001" with
	 * autoEnrollEnabled "Y" sets auto and opens the coreq page.
	 */
	private void proceedWithAdd() {
		try {
			if (state.primaryClass != null) {
				String requiresMComponents = state.primaryClass.hasRelatedEnrollClasses;
				String autoClass = state.primaryClass.autoEnrollEnabled;
				boolean auto = false;
				boolean course = false;
				boolean cls = false;
				boolean possible = false;
				if (CommonUtils.isBlank(state.primaryClass.relatedClassNo) || (CommonUtils.isBlank(autoClass) && !CommonUtils.isBlank(requiresMComponents))) {
					List<ClassAutoEnrollList> parts = state.primaryClass.classAutoEnrollList;
					if (parts != null) {
						for (ClassAutoEnrollList p : parts) {
							String type = p.recordType;
							if (!CommonUtils.isBlank(type)) {
								if (type.equalsIgnoreCase("AUTO")) {
									auto = true;
								} else if (type.equalsIgnoreCase("COURSE")) {
									course = true;
								} else if (type.equalsIgnoreCase("CLASS")) {
									cls = true;
								} else if (type.equalsIgnoreCase("RELATED")) {
									possible = true;
								}
							}
						}
					}
				} else if ("Y".equals(autoClass)) {
					auto = true;
				} else if ("Y".equals(requiresMComponents)) {
					possible = true;
				}
				// Any flag opens CoreqClassesPage in add mode; possible or auto get the component
				// banner texts, course or class records alone get the corequisite texts.
				if (course || cls || possible || auto) {
					Intent intent = new Intent();
					intent.putExtra("com.readyeducation.class.enroll", "A");
					if (possible || auto) {
						intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
						intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_course_mcomponents));
						intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.enroll_low_msg_course_mcomponents));
					} else {
						intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
						intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_all_corequisites));
						intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.coreq_search_result_statement));
					}
					openPage(new CoreqClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
					ControllerHolder.show(controller.getActivity(), AnalyticsContext.ENROLLMENT_SHOPPING_CART, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_COREQ_CLASSES, null);
				} else {
					// With no flag set the class is enrolled directly, using the waitlisted value
					// chosen in beginAddFlow.
					enrollClass(state.primaryClass, waitlisted, new DataCallback<EnrollStatus>() {
						@Override
						public void onStart() {
							showAddingProgress(state.primaryClass);
						}

						@Override
						public void onSuccess(final EnrollStatus response) {
							onEnrollResult(state.primaryClass, response);
						}
					});
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Sends one add request for every ticked class, with classNo keys joined by commas: keys "101"
	 * and "205" give "101,205" in hash order. The term and other request fields come from the last
	 * class iterated, and the waitlist flag is true if any ticked class has a waitlist.
	 */
	private void addSelectedClasses() {
		StringBuilder builder = new StringBuilder();
		EnrollmentClass ec = null;
		boolean waitAvail = false;
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(entry.getKey());
				ec = entry.getValue();
				if (isWaitListAvailable(ec))
					waitAvail = true;
			}
			if (ec != null) {
				String termNo = ec.termNo;
				// termNo is captured before the request so onMultiAddResult passes that term to
				// removeCurrentEnrollments.
				enrollClass(ec, builder.toString(), waitAvail, null, new DataCallback<EnrollStatus>() {
					@Override
					public void onStart() {
						showAddingMultipleProgress();
					}

					@Override
					public void onSuccess(final EnrollStatus response) {
						onMultiAddResult(termNo, response);
					}
				});
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Joins the ticked titles with ",\n"; for example titles "Algebra" and "Biology" give
	 * "Algebra,\nBiology" in hash order, and an empty selection gives an empty string.
	 */
	private String describeSelectedClasses() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (builder.length() > 0) {
					builder.append(",\n");
				}
				builder.append(entry.getValue().classTitle);
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Same comma-joined batch as addSelectedClasses but for a drop; the last class iterated
	 * supplies the term, and an empty selection sends nothing.
	 */
	private void dropSelectedClasses() {
		StringBuilder builder = new StringBuilder();
		EnrollmentClass ec = null;
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(entry.getKey());
				ec = entry.getValue();
			}
			if (ec != null) {
				final String termNo = ec.termNo;
				dropClass(ec, builder.toString(), null, new DataCallback<EnrollStatus>() {
					@Override
					public void onStart() {
						showDroppingMultipleProgress();
					}

					@Override
					public void onSuccess(final EnrollStatus response) {
						onMultiDropResult(termNo, response);
					}
				});
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Confirms and drops state.primaryClass. A class with a relatedClassNo is dropped with its
	 * partner from displayedClasses, and when no partner is shown the method returns without any
	 * dialog.
	 */
	private void dropSelectedClass() {
		String message = getString2(R.string.drop_warning_msg) + " " + state.primaryClass.classTitle + "?";
		boolean coreq = !CommonUtils.isBlank(state.primaryClass.relatedClassNo);
		if (coreq) {
			EnrollmentClass related = findRelatedClass(displayedClasses, state.primaryClass);
			if (related == null) {
				return;
			}
			String primaryClassTitle = "";
			String relatedTitle = "";
			// Titles of four or more words are cut to the first three plus the section; for
			// example "ENG 101 Intro Writing" with section "02" becomes "ENG 101 Intro 02", or
			// "ENG 101 Intro Writing" when the section is null.
			String[] temp = state.primaryClass.classTitle.split(" ");
			String classSection = state.primaryClass.classSection;
			primaryClassTitle = temp.length > 3 ? //
					(temp[0] + " " + temp[1] + " " + temp[2] + " " + (classSection == null ? temp[3] : classSection)) //
					: state.primaryClass.classTitle;
			temp = related.classTitle.split(" ");
			classSection = related.classSection;
			relatedTitle = temp.length > 3 ? //
					(temp[0] + " " + temp[1] + " " + temp[2] + " " + (classSection == null ? temp[3] : classSection)) //
					: related.classTitle;
			message = getString2(R.string.coreq_drop_warning_msg) + "    " + primaryClassTitle + "\n    " + relatedTitle + "?";
		}
		UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessage(message).setCancelable(false).setYesTextResId(R.string.yes).setCancelTextResId(R.string.no).setYesAction(new Runnable() {

			@Override
			public void run() {
				// The Yes action checks relatedClassNo again and looks the partner up again, so
				// the partner passed to dropClass comes from displayedClasses at the time of the
				// tap.
				if (!CommonUtils.isBlank(state.primaryClass.relatedClassNo)) {
					final EnrollmentClass related = findRelatedClass(displayedClasses, state.primaryClass);
					dropClass(state.primaryClass, related, new DataCallback<EnrollStatus>() {
						@Override
						public void onStart() {
							showDroppingProgress(state.primaryClass);
						}

						@Override
						public void onSuccess(final EnrollStatus response) {
							onSingleDropResult(state.primaryClass, response);
						}
					});
				} else {
					dropClass(state.primaryClass, null, new DataCallback<EnrollStatus>() {
						@Override
						public void onStart() {
							showDroppingProgress(state.primaryClass);
						}

						@Override
						public void onSuccess(final EnrollStatus response) {
							onSingleDropResult(state.primaryClass, response);
						}
					});
				}
			}

		}));
	}

	/**
	 * Runs after a successful single add and only when the integration config has shoppingCart on;
	 * its result goes to onDropResult with fromShoppingCart true, which only closes the dialog.
	 */
	private void removeFromShoppingCart() {
		if (state.primaryClass != null) {
			if (state.integrationConfig != null && state.integrationConfig.shoppingCart) {
				String acadCareer = state.primaryClass.acadCareer;
				if (CommonUtils.isBlank(acadCareer)) {
					Terms term = (Terms) termSpinner.getSelectedItem();
					if (term != null) {
						acadCareer = term.AcadCareer;
					}
				}
				Future<EnrollStatus> task = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, state.primaryClass.institution, state.primaryClass.termNo, state.primaryClass.classNo, acadCareer);
				new ResultLoadTask<>(task, new DataCallback<EnrollStatus>() {
					@Override
					public void onStart() {
						showRemovingProgress(state.primaryClass);
					}

					@Override
					public void onSuccess(EnrollStatus response) {
						onDropResult(state.primaryClass, response, true);
					}
				}).executeOnExecutor(ThreadPool.getExecutor());
			}
		}
	}

	/**
	 * Removes every ticked class from the cart in one request with comma-joined classNo keys; the
	 * last class iterated supplies institution, term and academic career, with the same spinner
	 * fallback for a blank career.
	 */
	private void removeSelectedFromCart() {
		StringBuilder builder = new StringBuilder();
		EnrollmentClass ec = null;
		for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(entry.getKey());
			ec = entry.getValue();
		}
		if (ec != null) {
			String acadCareer = ec.acadCareer;
			if (CommonUtils.isBlank(acadCareer)) {
				Terms term = (Terms) termSpinner.getSelectedItem();
				if (term != null) {
					acadCareer = term.AcadCareer;
				}
			}
			Future<EnrollStatus> task = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, ec.institution, ec.termNo, builder.toString(), acadCareer);
			new ResultLoadTask<>(task, new DataCallback<EnrollStatus>() {
				@Override
				public void onStart() {
					showRemovingCartProgress();
				}

				@Override
				public void onSuccess(final EnrollStatus response) {
					onShoppingCartRemoved(response);
				}
			}).executeOnExecutor(ThreadPool.getExecutor());
		}
	}

	/**
	 * The first loaded class replaces state.primaryClass; a null or empty result keeps the class
	 * already set, and beginAddFlow runs in both cases.
	 */
	private void onAddedClassesLoaded(List<EnrollmentClass> loaded) {
		progress.setLoading(false);
		if (loaded != null && !loaded.isEmpty()) {
			state.primaryClass = loaded.get(0);
		}
		beginAddFlow();
	}

	/**
	 * Handles a single add: a null response gets a network toast, and codes "0" or "201" count as
	 * success, any other as failure with the class title and server message.
	 */
	private void onEnrollResult(@NonNull EnrollmentClass ec, @Nullable EnrollStatus response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message = null;
			try {
				message = response.responseMessage;
			} catch (Exception e) {
			}
			boolean htmlText = "201".equals(status);
			boolean success = "0".equals(status) || htmlText;
			if (!success) {
				message = getString2(R.string.add_error_msg) + " " + ec.classTitle + " : " + message;
				showMessageThenRefresh(message);
			} else {
				// On success the term's enrollments are removed from state, the class is removed
				// from the cart when the config allows, and the detail page opens with htmlText
				// true only for "201".
				state.removeCurrentEnrollments(ec.termNo);
				removeFromShoppingCart();
				openEnrollPage(htmlText);
			}
		}
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the detail page after a change: drop mode uses "SD", a pending cart removal uses
	 * "SDSC" and resets cartChanged, and otherwise "SA"; with no primary class nothing opens.
	 */
	private void openEnrollPage(boolean htmlText) {
		if (state.primaryClass != null) {
			Intent intent = new Intent();
			String action;
			AnalyticsContext context;
			if (dropMode) {
				action = "SD";
				context = AnalyticsContext.ENROLLMENT_HOME;
			} else {
				if (cartChanged) {
					cartChanged = false;
					action = "SDSC";
					context = AnalyticsContext.ENROLLMENT_SHOPPING_CART;
				} else {
					action = "SA";
					context = AnalyticsContext.ENROLLMENT_SHOPPING_CART;
				}
			}
			intent.putExtra("com.readyeducation.class.enroll", action);
			intent.putExtra("com.readyeducation.html_text", htmlText);
			openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
			ControllerHolder.show(controller.getActivity(), context, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_DETAILS, null);
		}
	}

	/**
	 * Single cart removal result; when fromShoppingCart is true it closes the dialog and returns
	 * before any message or selection clearing.
	 */
	private void onDropResult(@NonNull EnrollmentClass ec, @Nullable EnrollStatus response, boolean fromShoppingCart) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (fromShoppingCart) {
			return;
		}
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message = response.responseMessage;
			// Code "0" marks the cart changed so openEnrollPage picks "SDSC"; any other code shows
			// the drop error with the class title.
			if ("0".equals(status)) {
				cartChanged = true;
				openEnrollPage(false);
			} else {
				message = getString2(R.string.drop_error_msg) + " " + ec.classTitle + " : " + message;
				showMessageThenRefresh(message);
			}
		}
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Single drop result: code "0" removes the term's enrollments from state, reloads the list
	 * with refresh and opens the detail page; any other code shows the error and reloads after OK.
	 */
	private void onSingleDropResult(@NonNull EnrollmentClass ec, @Nullable EnrollStatus response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message = response.responseMessage;
			if ("0".equals(status)) {
				state.removeCurrentEnrollments(ec.termNo);
				loadClassesForTerm(true);
				openEnrollPage(false);
			} else {
				message = getString2(R.string.drop_error_msg) + " " + ec.classTitle + " : " + message;
				showMessageThenRefresh(message);
			}
		}
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the cart for the spinner's term; no term or a load already in progress makes it return
	 * without a request.
	 */
	private void loadShoppingCart() {
		final Terms term = (Terms) termSpinner.getSelectedItem();
		if (term == null || progress.isLoading()) {
			return;
		}
		state.loadShoppingCart(term.TermNo, new DataCallback<List<EnrollmentClass>>() {

			@Override
			public void onStart() {
				resetClassList();
			}

			@Override
			public void onSuccess(List<EnrollmentClass> response) {
				showSearchResults(response);
			}
		});
	}

	/**
	 * Batch cart removal result: code "0" lists the removed titles and any other code appends the
	 * server message, then the cart reloads after OK in cart mode.
	 */
	private void onShoppingCartRemoved(@Nullable EnrollStatus response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (response == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String status = response.responseCode;
			String message = null;
			if ("0".equals(status)) {
				message = getString2(R.string.multi_drop_shoppingcart_success_msg) + "\n" + describeSelectedClasses();
			} else {
				message = appendResponseMessage(response, getString2(R.string.multi_remove_error_msg));
			}
			showMessageThenRefresh(message);
		}
		selectedClasses.clear();
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * A waitlisted add replaces the adding message with the waitlist message and the word
	 * "waitlist" after the title.
	 */
	private void showAddingProgress(@NonNull EnrollmentClass ec) {
		String msg = getString2(R.string.enrollment_adding_msg) + " " + ec.classTitle;
		if (waitlisted) {
			msg = getString2(R.string.waiting_adding_msg) + " " + ec.classTitle + " waitlist";
		}
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
		progressDialog.show();
	}

	private void showDroppingProgress(@NonNull EnrollmentClass ec) {
		String msg = getString2(R.string.enrollment_dropping_msg) + " " + ec.classTitle;
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
		progressDialog.show();
	}

	private void showAddingMultipleProgress() {
		String msg = getString2(R.string.multi_enrollment_adding_msg);
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
		progressDialog.show();
	}

	private void showDroppingMultipleProgress() {
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), getString2(R.string.multi_enrollment_drop_msg));
		progressDialog.show();
	}

	/**
	 * Each progress method stores its dialog in progressDialog before showing it, so the next
	 * result handler can dismiss it.
	 */
	private void showRemovingProgress(@NonNull EnrollmentClass ec) {
		String msg = getString2(R.string.enrollment_remove_shoppingcart_msg) + " " + ec.classTitle + " from Shopping Cart";
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
		progressDialog.show();
	}

	private void showRemovingCartProgress() {
		String msg = getString2(R.string.multi_remove_shoppingcart_msg);
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), msg);
		progressDialog.show();
	}

	/**
	 * True only when classAutoEnrollList is non-empty and hasAutoEnroll or hasRelatedEnrollClasses
	 * contains "Y". For example, one list entry with hasAutoEnroll "N" and hasRelatedEnrollClasses
	 * "Y" gives true, while an empty list gives false whatever the flags say.
	 */
	private boolean requiresAutoEnroll(EnrollmentClass ec) {
		boolean required = false;
		List<ClassAutoEnrollList> parts = ec.classAutoEnrollList;
		if (parts != null && !parts.isEmpty()) {
			String requiresACourseEnroll = ec.hasAutoEnroll;
			String requiresMComponents = ec.hasRelatedEnrollClasses;
			if ((!CommonUtils.isBlank(requiresACourseEnroll) && requiresACourseEnroll.contains("Y")) //
					|| (!CommonUtils.isBlank(requiresMComponents) && requiresMComponents.contains("Y"))) {
				required = true;
			}
		}
		return required;
	}
}
