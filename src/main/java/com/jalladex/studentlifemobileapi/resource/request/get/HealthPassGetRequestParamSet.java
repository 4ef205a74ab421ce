/*
 * Declares a health pass read with no fields or overrides, using the base class unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.HealthPass;

public class HealthPassGetRequestParamSet extends AbstractGetRequestParamSet<HealthPass>{}
