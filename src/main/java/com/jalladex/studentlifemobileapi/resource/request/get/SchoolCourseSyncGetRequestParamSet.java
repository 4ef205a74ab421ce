/*
 * Builds a fixed query for SchoolCourseSync resources. Both query-string parameters are private
 * and set once in the constructor, so a caller only chooses the academic account and the
 * integration environment. No path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class SchoolCourseSyncGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseSync> {
	
	private final HTTPRequestQueryStringIntegerParam check_course_sync_status;
	private final HTTPRequestQueryStringIntegerParam academic_account_id;
	
	/**
	 * Takes a primitive int, so an account id is always supplied; the environment choice goes to
	 * the inherited setter before the parameters are created.
	 */
	public SchoolCourseSyncGetRequestParamSet(boolean integrationDevEnv, int academicAccountId) {
		super();
		setIntegrationDevEnv(integrationDevEnv);
		this.check_course_sync_status = new HTTPRequestQueryStringIntegerParam("check_course_sync_status");
		// Always sends 1 for the sync-status check; no member here can change it after
		// construction.
		this.check_course_sync_status.setValue(1);
		this.academic_account_id = new HTTPRequestQueryStringIntegerParam("academic_account_id");
		this.academic_account_id.setValue(academicAccountId);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(check_course_sync_status);
		target.add(academic_account_id);
	}
}
