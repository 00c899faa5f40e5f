package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.OPWS;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;

import java.util.List;

import org.bson.types.ObjectId;

public interface BackupPolicyDao {

	void saveBackupPolicy(int instanceId, String userName, BackupPolicy policy);

	BackupPolicy getBackupPolicy(int instanceId, String userName,
			String policyName);

	List<BackupPolicy> getAllBackupPolicies(int instanceId, String userName);

	Boolean getBackupPolicy(int instanceId, String userName, String policyName,
			long policySchedulerType);
	
	public List<BackupPolicy> getBackupPolicyForFilterName(final int instanceId, final String userName,final ObjectId filterId); 
	
	void saveOPWS(int instanceId, String userName, OPWS opws);

	long getThreadSize(int instanceId, String userName);

	List<BackupPolicy> getAllLegalHoldBackupPolicies(int tenantId,
			String userName);

	OfficeBackupPolicy getOfficeBackupPolicy(int tenantId, String userId,
			String policyName);

	

}
