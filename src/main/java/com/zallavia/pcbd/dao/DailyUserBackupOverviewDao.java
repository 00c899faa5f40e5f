package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DailyUserBackupOverView;

public interface DailyUserBackupOverviewDao {

	public DailyUserBackupOverView getDailyUserBackupOverview(int tenantId,
			String userName, String deviceUUID, long storageDate);

	public void saveDailyUserBackupOverView(int tenantId,
			DailyUserBackupOverView userBackupOverView);
}
