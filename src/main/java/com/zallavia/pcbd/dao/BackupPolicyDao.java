/*
 * Declares storage for BackupPolicy records addressed by an int id and a cloud name, plus OPWS
 * records, a thread-size count, and OfficeBackupPolicy lookups by policy name and type.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.OPWS;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;

import java.util.List;

import org.bson.types.ObjectId;

public interface BackupPolicyDao {

	void saveBackupPolicy(int instanceId, String cloudName, BackupPolicy policy);

	BackupPolicy getBackupPolicy(int instanceId, String cloudName,
			String policyName);

	List<BackupPolicy> getAllBackupPolicies(int instanceId, String cloudName);

	/**
	 * Overload of getBackupPolicy that adds a long lastModifiedTime and returns a boxed Boolean
	 * instead of the policy, so the type allows a null result.
	 */
	Boolean getBackupPolicy(int instanceId, String cloudName, String policyName,
			long lastModifiedTime);
	
	public List<BackupPolicy> getBackupPolicyForFilterName(final int instanceId, final String cloudName,final ObjectId filterId); 
	
	void saveOPWS(int instanceId, String cloudName, OPWS opws);

	long getThreadSize(int instanceId, String cloudName);

	List<BackupPolicy> getAllLegalHoldBackupPolicies(int tenantId,
			String cloudName);

	OfficeBackupPolicy getOfficeBackupPolicy(int tenantId, String policyName,
			String policyType);

	

}
