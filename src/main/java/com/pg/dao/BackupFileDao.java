/*
 * Declares the data-access contract for backed-up files within an account. It covers counts and
 * paged lists of file versions filtered by user, device, path and search text, and single-record
 * lookups by id, MD5 or device. It also covers saving and deleting backup images, and reading,
 * saving and pruning restored-file records. Every method takes the account id or user id among its
 * first arguments. Results come back either as BackupFile or as BackUpImage, depending on which
 * store a method reads.
 */
package com.pg.dao;

import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.RestoredFiles;
import com.zallavia.pcbd.domain.User;
import com.zallavia.query.util.BackupFileQueryElement;
import com.pg.domain.BackupFile;

import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public interface BackupFileDao {

	/**
	 * Takes deviceUUID before deviceId, the reverse of the count-of-latest methods below; both are
	 * Strings, so swapping them still compiles.
	 */
	public long totalCountOfAllFileVersions(int accountId, String userId,
			String deviceUUID, String deviceId, String path,
			String searchString);

	public long totalCountOfAllBackupFileVersions(int accountId, String userId,
			String deviceUUID, String deviceId, String path,
			String searchString);

	/**
	 * Here deviceId comes before deviceUUID, unlike the two version-count methods above.
	 */
	public long countOfLatestRecords(int accountId, String userId,
			String deviceId, String deviceUUID, String path, String searchString);

	public long countOfBackupFileLatestRecords(int accountId, String userId,
			String deviceId, String deviceUUID, String path, String searchString);

	/**
	 * skipEntries is an int offset into the result; the same path and search filters as the count
	 * methods apply.
	 */
	public List<BackupFile> getLatestBackupFilesForGivenPath(int accountId,
			String userId, String deviceId, String deviceUUID, String path,
			String searchString, int skipEntries);

	public List<BackupFile> getBackupFilesForGivenPathfromBackup(
			BackupFileQueryElement fileElement);

	public List<BackUpImage> getBackupFilesForGivenPathfromBackupImage(
			String userId, BackupFileQueryElement fileElement,
			Device selectedDevice, boolean revisioningEnabled, String path, boolean baseFolders);


	public List<BackupFile> getLatestBackupFilesForGivenPathFromBackup(
			BackupFileQueryElement fileElement);

	/**
	 * The include flag and the base folder name narrow the lookup beyond the file id alone.
	 */
	public BackupFile getBackupFilesForId(int accountId, String userId,
			String fileId, Device selectedDevice, String baseFolderName, boolean include);

	BackupFile getSyncBackupFileForId(int accountId, String userId, User user,MiniCloud miniCloud, String fileId, boolean fullBackup);

	public BackupBatch getBackupBatch(int accountId, String userId,
			String batchId);

	public List<BackupFile> getBackupFilesForBackupImageId(String userId,
			String backupImage, String path, int fileCount,
			Map<String, Long> folderToSizeMapping, List<ObjectId> baseFileIds,
			Map<String, String> parentColor);

	public List<BackUpImage> getLatestBackupFilesForGivenPathFromBackupImage(
			BackupFileQueryElement fileElement, String userId,
			String deviceUUID);

	public BackUpImage getBackupImageForMd5(int accountId, String md5);

	List<User> getAllUsers(int accountId);

	List<PrivacyGateway> getAllGateways(int accountId);

	String getDeviceUUIDForId(int accountId, String userId, String deviceId, String deviceUUID);

	public BackUpImage getBackupFileForIDOnly(int accountId, ObjectId fileId);
	
	/**
	 * Reports the outcome of the delete as a boolean rather than throwing, so callers must check
	 * it.
	 */
	boolean deleteBackupFileForIDFromReBackup(int accountId, ObjectId id);

	public BackUpImage getParentBackupImageForMd5(int accountId, String md5,
			Device selectedDevice);
	
	
	public BackUpImage getBkpFileByIdAndDevice(int accountId, ObjectId objectId, Device selectedDevice);

	public void saveImageToBackUp(int accountId, BackUpImage fileInfo, Device selectedDevice);

	public List<BackUpImage> getBaseFoldersForDevice(int accountId, Device selectedDevice);

	public List<BackUpImage> getAllVersionsFromBackupImage(int accountId, String deviceId,
			String filePath, Device selectedDevice);
	
	public RestoredFiles getRestoredFiles(int accountId, String userId, String deviceId,
			String folderPath, String action);

	void saveRestoredFiles(int accountId, RestoredFiles restoredFiles, String deviceId);
	
	/**
	 * skipValue is a long, while the paged list above takes an int skipEntries.
	 */
	public void deleteRestoredFilesBySkipValue(int accountId,String appId,String userId, long skipValue, String folderPath);
	
	public List<RestoreBackUpImage> getBaseFoldersForDeviceLatest(int accountId, Device selectedDevice);
	
}
