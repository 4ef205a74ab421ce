/*
 * GET parameter set for user onboarding data that adds nothing to its base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

public class UserOnboardingGetRequestParamSet extends AbstractGetRequestParamSet<UserOnboarding> {
}
