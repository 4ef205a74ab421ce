/*
 * Narrows the user's schedule to courses that have course material. filterItems collects the
 * course codes from the schedule rows and asks the API for materials for those codes. It records
 * which codes came back and only then hands the rows to the base filtering, where acceptsItem
 * checks that set. courseCodesWithMaterials is refilled on every pass, no search source is
 * offered, and tapping a course opens its home page.
 */
package com.jalladex.view.page.school.course;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.course.SchoolCourseHomePage;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A Page which contains a list of school courses for the current user that
 * has an associated Material.
 */
public class CourseMaterialsPage extends SchoolCoursePageBase {
	
	private final Set<String> courseCodesWithMaterials = new TreeSet<>();
	
	public CourseMaterialsPage(MainViewController controller) {
		super(controller);
	}
	
	@Override
	@Nullable
	protected SearchDataSource<SchoolCourse> createSearchDataSource() {
		return null;
	}
	
	@Override
	protected void onCourseClicked(SchoolCourse course, ActionCallback callback) {
		// Opens the course home page by id, then lets the default tap action run.
		openPage(new SchoolCourseHomePage(mainView, course.id));
		callback.performDefault();
	}
	
	@Override
	protected void filterItems(final List<Object> items, final ResultCallback<List<Object>> callback) {
		// Cleared before the request so that codes from an earlier pass never carry into this one.
		courseCodesWithMaterials.clear();
		// The TreeSet drops duplicate codes, so a course in several schedule rows is requested
		// once; codes must be non-null, because a TreeSet rejects null.
		final Set<String> courseCodes = new TreeSet<>();
		if( items != null )
			for( final com.jalladex.controller.service.reschedule.model.schedule.CourseGroup  item : (List<com.jalladex.controller.service.reschedule.model.schedule.CourseGroup>) (List) items )
				if( item.course != null )
					courseCodes.add(item.course.course_code);
		
		// The base filtering runs only inside this callback, after the set is filled. For example,
		// rows coded MATH101 and BIO200, where only MATH101 has material, leave only MATH101
		// accepted; a null response leaves the set empty, and acceptsItem then rejects every
		// course.
		controller.getApiManager().getSchoolCourseMaterial(courseCodes, new GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>() {
			@Override
			protected void requestResult(ResourcesListResource<SchoolCourseMaterial> resource) {
				if( resource != null)
					for( final SchoolCourseMaterial m : resource.resourcesList )
						courseCodesWithMaterials.add(m.course_code);
				
				CourseMaterialsPage.super.filterItems(items, callback);
			}
		});
	}
	
	@Override
	protected boolean acceptsItem(@NonNull Object item) {
		Object rawItem = item instanceof CourseGroup ? ((CourseGroup) item).course : item; // the schedule's course rows, before they are grouped by term
		return (rawItem instanceof SchoolCourse) && courseCodesWithMaterials.contains(((SchoolCourse)rawItem).course_code);
	}
	
	@Override
	protected int getEmptyStateTextResId() {
		return R.string.school_course_material_empty_state_text;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_MATERIAL_LIST;
	}
}
