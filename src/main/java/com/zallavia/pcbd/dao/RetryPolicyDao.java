/*
 * Declares per-tenant storage for retry policy records looked up by policy name, and for
 * OdbIdLookup records that map between user names and folder names.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.OdbIdLookup;
import com.zallavia.pcbd.domain.RetryPolicyTable;

import java.util.List;

public interface RetryPolicyDao {

  public RetryPolicyTable getRetryPolicy(int tenantId, String policyName);

  public void saveRetryPolicy(int tenantId, RetryPolicyTable retryPolicyTable);

  public List<OdbIdLookup> getOdbIdsForLookup(int tenantId, String userName);
  
  public String getuserNameForOdbFoldernName(int tenantId, String odbFolder);
  
  public void saveOdbIdLookup(int tenantId, OdbIdLookup odbIdLookup);
}
