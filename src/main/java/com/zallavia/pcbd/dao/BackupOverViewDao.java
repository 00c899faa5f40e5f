/*
 * Declares storage for two records: a BackupOverView read by user name, and a DeviceBackupOverView
 * read by device UUID. The device record also has separate methods that update only its size
 * fields or its remaining-files value, which is passed as a String.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupOverView;
import com.zallavia.pcbd.domain.DeviceBackupOverView;

public interface BackupOverViewDao {

	void saveBackupOverView(int tenantId, BackupOverView backupOverview);

	BackupOverView getBackupOverView(int tenantId, String userName);

	void saveDeviceBackupOverView(int tenantId,
			DeviceBackupOverView devBkpOverviewDTO);

	DeviceBackupOverView getDeviceBkpOverviewForDeviceUUID(int tenantId,
			String deviceUUID);

	void updateSizeDeviceBackupOverView(int tenantId, String deviceUUID,
			Long storageUtilized, Long sizeInCloud, Long latestVersionChange, Long pgCompressedSize);

	void updateFilesRemainingInDeviceBackupOverView(int tenantId,
			String deviceUUID, String filesRemaining);
}
