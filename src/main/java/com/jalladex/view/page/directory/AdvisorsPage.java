/*
 * Shows the student's advisors grouped under the name of each course calendar, and lets the user
 * call or email an advisor from the list. A paging adapter asks for one page covering everything.
 * It fetches the course-only calendars, then loads each calendar's advisors in turn, waiting on
 * each request. It builds a flat list in which calendar-name strings act as section headers above
 * their advisors. A tap on an advisor row opens a choice dialog with the contact methods that
 * advisor has.
 */
package com.jalladex.view.page.directory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.filter.CalendarFilter;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class AdvisorsPage extends ClosableSubPage {
	
	public AdvisorsPage(final MainViewController mainView) {
		super(mainView);
	}

	/**
	 * Created in initComponents and used by refreshUI, so refreshUI must not run before
	 * initComponents.
	 */
	private PagingListAdapter<Object> adapter;
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ADVISORS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_advisors;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.advisors;
	}
	
	@Override
	protected void initComponents(View page) {
		PullToRefreshListViewContainer listViewContainer = (PullToRefreshListViewContainer) page.findViewById(R.id.subpage_advisors_listview);
		// Holds a mix of two item kinds: String calendar names rendered as title rows and Advisor
		// objects rendered as user rows.
		adapter = new PagingListAdapter<Object>(controller.getActivity(), listViewContainer) {
			@Override
			protected View getItemView(int position, Object convertView, ViewGroup parent, View view) {
				Object item = getItem(position);
				assert(item != null);
				if (item instanceof Advisor) {
					Advisor advisor = (Advisor)item;
					List<String> descriptionItemList = new ArrayList<>();
					if (!CommonUtils.isEmpty(advisor.phone)) {
						descriptionItemList.add(advisor.phone);
					}
					if (!CommonUtils.isEmpty(advisor.email)) {
						descriptionItemList.add(advisor.email);
					}
					// Phone and email that are present are joined one per line, so phone "555" and
					// email "a@b" give "555\na@b"; with neither the description is null.
					String description = (descriptionItemList.isEmpty() ? null : CommonUtils.join(descriptionItemList, "\n"));
					
					SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder simpleListElementBuilder = new SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder();
					simpleListElementBuilder.setTitle(advisor.name).setLongDescription(description);
					return UserRowViews.createViewFromBuilder(controller, view, parent, simpleListElementBuilder);
				} else {
					// Any item that is not an Advisor is a calendar name, shown as a section title
					// through its toString().
					SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder simpleListTitleBuilder = new SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder(controller.getActivity());
					simpleListTitleBuilder.setText(item.toString());
					return SimpleListViews.getSimpleListTitleView(simpleListTitleBuilder, view, parent);
				}
			}
			
			@Override
			protected int getInitialPageSize() {
				// Maximum int as the first page size makes the first loadPage request every
				// advisor in one call.
				return Integer.MAX_VALUE;
			}
			
			@Override
			protected void loadPage(final int offset, final int count, final Runnable onLoadSuccess, final Runnable onLoadFailure) {
				// Only course calendars are fetched; advisors are then looked up per calendar
				// inside the result callback.
				controller.getRescheduleService().getScheduleQuery().fetchCalendars(new CalendarFilter().setCoursesOnly(true), new NonNullResultCallback<List<UserCalendar>>() {
					@Override
					public void result(List<UserCalendar> result) {
						onCalendarsLoaded(result);
					}
					
					@SuppressWarnings("null")
					private void onCalendarsLoaded(@NonNull List <UserCalendar> calendars) {
						List<Object> advisors = new ArrayList<>();
						
						// Calendars are handled one after another, so the list keeps the order of
						// the calendar result.
						for (UserCalendar calendar: calendars) {
							// A fresh list per calendar keeps each calendar's advisors separate
							// until it is known whether any exist.
							final List<Advisor> calendarAdvisors = new ArrayList<>();
							
							GetRequestCallBack onAdvisorsLoaded = new GetRequestCallBack() {
								@Override
								protected void requestResult(Object result) {
									onAdvisorsLoaded((ResourcesListResource<Advisor>)result);
								}
								
								protected void onAdvisorsLoaded(@Nullable ResourcesListResource<Advisor> result) {
									if (result != null) {
										// A null result, such as a failed request, leaves this
										// calendar's list empty, so the calendar is left out.
										calendarAdvisors.addAll(result.resourcesList);
									}
								}
							};
							// Each calendar's request reuses the page's offset and count, which
							// with the initial page size above covers all of its advisors.
							controller.getApiManager().getAdvisors(calendar.id, offset, count, onAdvisorsLoaded);
							// Blocks until the advisors of this calendar are loaded
							onAdvisorsLoaded.waitForRequestCompletion();
							
							// A calendar with no advisors gets no header, so no empty section
							// appears; a calendar with advisors adds its name first, then its
							// advisors.
							if (!calendarAdvisors.isEmpty()) {
								advisors.add(calendar.name);
								advisors.addAll(calendarAdvisors);
							}
						}
						
						// The assembled header-and-advisor list goes to loadRange with the same
						// offset and count the adapter asked for.
						loadRange(offset, count, onLoadSuccess, onLoadFailure, advisors);
					};
				});
			}
			
			@Override
			protected boolean isSelectableItem(int position) {
				Object item = getItem(position);
				if (!(item instanceof Advisor)) {
					return false;
				}
				Advisor advisor = (Advisor)item;
				// Headers and advisors without phone and email are not selectable, since the
				// contact dialog would have no choices.
				return (!CommonUtils.isEmpty(advisor.phone) || !CommonUtils.isEmpty(advisor.email));
			}
			
			@Override
			protected int getItemId(Object item) {
				// Advisors use their server id and headers the hash of their text; any other item
				// gets 0.
				if (item instanceof Advisor) {
					Advisor advisor = (Advisor)item;
					return advisor.id;
				} else if (item instanceof String) {
					return item.hashCode();
				} else {
					return 0;
				}
			}
			
			@Override
			public int getItemViewType(int position) {
				Object item = getItem(position);
				// Type 0 marks advisor rows and 1 header rows, so recycled views are reused only
				// for the same kind of row.
				return ((item instanceof Advisor)? 0 : 1);
			}
			
			@Override
			public int getViewTypeCount() {
				// Must stay equal to the number of distinct values returned by getItemViewType.
				return 2;
			}
		};
		
		
		listViewContainer.setAdapter(adapter);
		listViewContainer.getListView().setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				Object itemObj = listViewContainer.getListView().getItemAtPosition(position);
				// Header rows are ignored, so only advisors open the dialog and are reported.
				if (!(itemObj instanceof Advisor)) {
					return;
				}
				
				Advisor advisor = (Advisor)itemObj;
				
				showContactOptions(controller, advisor);
				
				// The advisor id is passed as the extra value for the row-selection analytics
				// action.
				callback.performWithExtra(advisor.id);
			}
		});
		
		refreshUI();
	}
	
	/**
	 * Public and static so other pages can offer the same contact choices for an Advisor they
	 * hold.
	 */
	public static void showContactOptions(final MainController controller, @NonNull final Advisor advisor) {
		UiUtils.ChoiceDialogBuilder choiceDialogBuilder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		choiceDialogBuilder.setTitleResId(R.string.contact_by);
		
		// Each contact option is added only when that field is non-empty, so the dialog lists just
		// the ways this advisor can be reached.
		if (!CommonUtils.isEmpty(advisor.phone)) {
			choiceDialogBuilder.addItem(AnalyticsAction.ADVISOR_CONTACT_PHONE).setLabelResId(R.string.advisor_phone_contact_choice_label).setAction(new Runnable() {
				@Override
				public void run() {
					controller.callPhone(advisor.phone);
				}
			});
		}
		
		if (!CommonUtils.isEmpty(advisor.email)) {
			choiceDialogBuilder.addItem(AnalyticsAction.ADVISOR_CONTACT_EMAIL).setLabelResId(R.string.advisor_email_contact_choice_label).setAction(new Runnable() {
				@Override
				public void run() {
					controller.sendEmail(advisor.email);
				}
			});
		}
		
		UiUtils.showChoiceDialog(choiceDialogBuilder);
	}

	@Override
	public void refreshUI() {
		adapter.refresh();
	}
	
}
