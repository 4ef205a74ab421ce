/*
 * Deletes an academic account named by an integer path id, and passes the
 * integration-dev-environment flag to setIntegrationDevEnv.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;

public class AcademicAccountDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<AcademicAccount> {
  
  public AcademicAccountDeleteRequestParamSet(boolean integrationDevEnv, int academicAccountId) {
    super(academicAccountId);
    this.setIntegrationDevEnv(integrationDevEnv);
  }
}
