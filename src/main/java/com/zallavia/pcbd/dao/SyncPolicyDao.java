/*
 * Declares a single lookup of a sync policy by tenant id and policy name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.SyncPolicy;

public interface SyncPolicyDao {

  public SyncPolicy getSyncPolicy(int tenantId, String policyName);

}
