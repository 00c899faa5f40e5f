package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.JobConfig;

public interface JobConfigDao {

	public JobConfig getJobConfig(int tenantId);

	public JobConfig getJobConfigByServerName(int tenantId, String serverName);
}
