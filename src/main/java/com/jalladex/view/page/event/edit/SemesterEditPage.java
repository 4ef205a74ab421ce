/*
 * A create-or-edit form for a term: a null calendar means a new term, otherwise the given one is
 * edited. SemesterInfoEditor holds the input fields. Validation requires a non-empty name, then
 * queues either a calendar post or an update on the reminder scheduler and closes the page.
 * Read-only calendars hide both delete and validate. Deletable ones ask for confirmation before
 * queuing the delete. The title and analytics context also depend on whether the calendar is null.
 */
package com.jalladex.view.page.event.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.query.CalendarFlagQuery;
import com.jalladex.controller.service.reschedule.query.CalendarQuery;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SemesterInfoEditor;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class SemesterEditPage extends ClosableSubPage {
	/**
	 * Null selects "new term" mode throughout the page.
	 */
	private final @Nullable UserCalendar calendar;
	private SemesterInfoEditor form;

	public SemesterEditPage(MainViewController mainController, @Nullable UserCalendar calendar) {
		super(mainController);
		this.calendar = calendar;
	}
	
	@Override
	protected int getTitleStringResId() {
		if (calendar == null)
			return R.string.new_term;
		else
			return R.string.edit_term;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_or_edit_semester;
	}
			
	@Override
	public void initComponents(View view) {
		// Created here; actionValidateButton and viewAdded read it, so they need initComponents to
		// have run first.
		form = new SemesterInfoEditor(controller, calendar, view);
		
		final View deleteB = view.findViewById(R.id.subpage_edit_semester_semester_delete_button);
		
		if (calendar == null)
			deleteB.setVisibility(View.GONE);
		else {
			// A read-only calendar can be viewed but cannot be saved or deleted.
			if (UserCalendar.isReadOnlyCalendar(calendar)) {
				deleteB.setVisibility(View.GONE);
				setValidateButtonVisible(false);
			}
			else {
				deleteB.setOnClickListener(new ClickAction(AnalyticsAction.SEMESTER_DELETE_BUTTON) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						deleteSemester();
						callback.performDefault();
					}
				});
			}
		}
	}

	@Override
	protected void actionValidateButton(@NonNull ActionCallback callback) {
		// An empty name shows a dialog and keeps the page open.
		if (CommonUtils.isEmpty(form.getName())) {
			UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.term_name_cannot_be_empty));
			return;
		}
		// May be null when no color is chosen.
		final Integer color = form.getSelectedColor();

		if (calendar == null) {
			// A new calendar gets the color as is, null included, with start and end boxed from
			// the form's millis.
			controller.getRescheduleService().getReminderScheduler().queueCalendarPost((CalendarQuery) new CalendarQuery(1, form.getName()).setColor(color)
					.setStart(Long.valueOf(form.getStartMillis())).setEnd(Long.valueOf(form.getEndMillis())));
		} else {
			// An update needs an int, so a null color is replaced with the app branding color;
			// unboxing null would throw.
			int colorId = color == null ? AppBranding.getBrandingColor(controller.getActivity()) : color;

			controller.getRescheduleService().getReminderScheduler().queueCalendarUpdate(new CalendarFlagQuery(calendar.id).setColor(colorId).setName(form.getName())
					.setStart(Long.valueOf(form.getStartMillis())).setEnd(Long.valueOf(form.getEndMillis())));
		}
		
		closeSubPage();

		callback.performDefault();
	}
	
	private void deleteSemester() {
		// Guard only; the delete button is hidden when there is no calendar.
		if (calendar == null) return;
		
		Runnable deleteAction = new Runnable() {
			@Override
			public void run() {
				// Runs only on "yes": it queues the delete, then closes this page.
				controller.getRescheduleService().getReminderScheduler().deleteCalendar(calendar.id);

				closeSubPage();
			}
		};
		
		UiUtils.showDialog(new DialogBuilder(controller.getActivity())
			.setMessageResId(R.string.remove_term_question)
			.setYesTextResId(R.string.yes).setNoTextResId(R.string.no)
			.setYesAction(deleteAction));
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard is raised only when the name field is editable.
		if (form.nameEditText.isEnabled())
			UiUtils.showKeyboard(controller.getActivity(), form.nameEditText);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		if (calendar == null)
			return AnalyticsContext.ADD_SEMESTER;
		else
			return AnalyticsContext.SEMESTER_DETAILS;
	}
}
