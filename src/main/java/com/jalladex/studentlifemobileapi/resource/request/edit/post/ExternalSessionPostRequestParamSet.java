/*
 * Posts an ExternalSession with no parameters beyond those the base class supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ExternalSession;

public class ExternalSessionPostRequestParamSet extends AbstractPostRequestParamSet<ExternalSession> {

}
