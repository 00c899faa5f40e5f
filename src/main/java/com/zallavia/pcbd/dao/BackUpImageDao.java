/*
 * Declares the persistence contract for BackUpImage records and their side data. It covers saving
 * single images or lists of them, and listing them by user, device, folder, file name, checksum or
 * time values. It also covers deleting images and revisions, and reporting sizes, counts,
 * statistics and history rows. Every method takes an int identifier first, named instanceId in
 * some signatures and tenantId in others. The device arrives in several forms (a Device object, an
 * ObjectId, a UUID string or a name), so a caller needs the form each method asks for. No checked
 * exceptions are declared, so failures can reach callers only as unchecked exceptions.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.paracloud.element.KeyValueElement;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackUpImageStatistics;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public interface BackUpImageDao {

	/**
	 * Differs from saveImageToBackUp only by the extra userName argument. Like the other save
	 * methods here it returns void, so the caller gets back no stored id or status.
	 */
	public void saveImageToBackUpDao(int instanceId, String userName,
			BackUpImage backUpImage, Device device);

	public void saveImageToBackUp(int instanceId, BackUpImage backUpImage,
			Device device);

	public void saveSyncBackUpImageToDB(int instanceId, BackUpImage backUpImage);

	public List<BackUpImage> getChildrenByFolder(int instanceId,
			String userName, String pathId, Device device);

	/**
	 * getLatestFiles is overloaded four ways, and Java picks the form by argument types. An int
	 * after the ObjectId selects this day-count form, a boolean selects the isFolder form, and a
	 * pathId string selects the form with fileName and deleted.
	 */
	public List<BackUpImage> getLatestFiles(int instanceId, String userName,
			ObjectId deviceId, int numberOfDays);
	
	
	public List<BackUpImage> getLatestFiles(int instanceId, String userName,
			ObjectId deviceId, String pathId, String fileName, boolean deleted);
	
	public List<BackUpImage> getLatestFiles(int instanceId, String userName);

    public List<BackUpImage> getLatestFiles(int instanceId, String userName,
            ObjectId deviceId, boolean isFolder);
	
	public List<BackUpImage> getAllLatestFiles(int instanceId, String userName,
			ObjectId deviceId);

	public List<BackUpImage> getAllLatestFiles(int instanceId, String userName);
	
	public List<BackUpImage> getBackedUpFolders(int instanceId,
			String userName, ObjectId deviceId);

	public void removeEntryFromTable(int instanceId, String userName,
			BackUpImage imageToBeRemoved);

	public List<BackUpImage> getAllBackUpDataForDevice(int instanceId,
			String userName, Device device);
	
	public List<BackUpImage> getListOfEntriesExceptGivenListFromTable(int instanceId,String userName,List<String> excludedPath,Device device); 
	
	/**
	 * Returns one BackUpImage, not a list, and takes a path id, a file name, a Device and an
	 * isFolder flag together.
	 */
	public BackUpImage getBackUpImageForFile(int instanceId,String userName,String pathId,String fileName,Device device,boolean isFolder);

	public BackUpImage getBackUpImageForFileWithNullPath(int instanceId,String userName,String fileName,Device device);

	public List<BackUpImage> getVersions(int instanceId, String userName, String fileName,String filePath,
			Device device);
	
	public List<BackUpImage> getVersionsForNullPath(int instanceId, String userName, String fileName,
			ObjectId deviceId);
	
	/**
	 * Returns a boxed Long, so the type allows null, and auto-unboxing a null result into a long
	 * would throw a NullPointerException. The final modifiers on these parameters bind no
	 * implementation, since final on a parameter is not part of the method signature.
	 */
	public Long getTotalSizeUsed(final int instanceId, final String userName);
	
	public void deleteRevision(final int instanceId, final String userName, BackUpImage backUpImage, Device device);
	
	
	public List<Device> getAllBackedUpDevice(int instanceId, String userName);
	
	/**
	 * Device identifiers arrive here as a List<Long>, not as ObjectId values as in getLatestFiles
	 * or validateBackupDevice.
	 */
	public List<BackUpImage> getAllBackups(int instanceId,String userName,List<Long> deviceId);
	
	public List<BackUpImage> getAllVersionsOfChildren(int instanceId, String userName, String folderPath, ObjectId deviceId);

	public long getCountOfBackupDevices(int instanceId, String userName);

	/**
	 * Returns a boxed Integer rather than a boolean or int, so the type permits null as well as
	 * any number.
	 */
	public Integer validateBackupDevice(int instanceId, String userName,
			ObjectId deviceId);
	
	public List<BackUpImage> getAllFilesForDeviceId(final int instanceId, final String userName,
			ObjectId deviceId);
	
	public List<BackUpImage> getAllFilesForExternalStorageUpload(final int instanceId, final String userName,
			ObjectId deviceId, List<Long> checksums);

	public List<BackUpImage> getAllFilesForUserName(int instanceId,
			String userName, String filePath);
	
	/**
	 * getDeviceHistoryElement has three overloads: this one takes a deviceName and filePath,
	 * another a fileName, and a third a fileName plus an int timePeriod. Each returns untyped
	 * Object[] rows, so callers must read columns by position as the implementation lays them out.
	 */
	public List<Object[]> getDeviceHistoryElement(int instanceId,
			String userName, String deviceName,String filePath);

	/**
	 * Adds two String-keyed maps, one of User and one of Device values, to the three-argument
	 * form's parameters. The other forms of getUserHistoryElement take no maps.
	 */
	public List<Object[]> getUserHistoryElement(int instanceId,
			String userName, String fileName, Map<String, User> userListForSuperAdmin, Map<String, Device> deviceListForSuperAdmin);

	public List<Object[]> getUserHistoryElement(int instanceId,
			String userName, String fileName);

	public List<Object[]> getDeviceHistoryElement(int instanceId,
			String userName, String fileName);

	/**
	 * Shares its name with the Long-returning getTotalSizeUsed, but these two forms return
	 * Object[] rows and take operation and size as strings. This one adds an int days argument.
	 */
	public List<Object[]> getTotalSizeUsed(final int instanceId, final String userName, final String operation, final String size, final int days);

	public List<Object[]> getTotalSizeUsed(final int instanceId, final String userName, final String operation, final String size);
	
	public void deleteBackupFile(int instanceId, String userName, ObjectId backupId, Device device);
	
	public ObjectId getBackupIDForDedupifiedFile(int instanceId, String userName,String folderPath, String fileName);

	public BackUpImage getBackupImageForDeviceUUID(int instanceId, String userName, String deviceUUID, String fileName, String folderPath);

	public long getStorageUsed(int instanceId, String userName, ObjectId deviceId, ObjectId backupId);

	public void saveBackupStatistics(int instanceId, String userName, BackUpImageStatistics backupStatistics);

	/**
	 * Takes no user name: the strings after the int are a device name, a search string and a file
	 * size.
	 */
	public List<Object[]> getStatisticsForBackup(int instanceId, String deviceName, String searchString, String fileSize);

	public void deleteStatisticsForUser(int instanceId, String userName, String backupId);

	public void updateAzureFileStatusinBackupImageTable(int instanceId, String userName, ObjectId deviceId, String fileName, Device device);

	public long getStorageUsedForDevice(int instanceId, String userName, String deviceName, String deviceUUID);

	/**
	 * getBackupImageForMd5s returns BackUpImage records for a list of md5 strings, whereas this
	 * returns KeyValueElement pairs and also takes a device UUID string.
	 */
	public List<KeyValueElement> getBackupImageForDedupifiedFiles(int instanceId, final String userName, String deviceUUID, List<String> md5, Device device);

	public long getStorageUsedByUser(int instanceId, String userName);

	public long getTotalSizeUsedByUserForDevice(int instanceId,
			String userName, ObjectId deviceId);

	public List<Object[]> getDeviceHistoryElement(int instanceId,
			String userName, String fileName, int timePeriod);
	public List<Object[]> getUserHistoryElement(int instanceId,
			String userName, String fileName, int timePeriod);
	
	public List<BackUpImage> getBackupImageForMd5s(int instanceId,
			String userName, List<String> md5Checksums, Device device);
	
	public void deleteBackupImagesForUser(int instanceId,String userName,String deviceUUID);
	public List<BackUpImage> getChildrenByFolderForAgent(int instanceId,
			String userName, String pathId, Device device, boolean deleted);


	public void saveBackupImageInBatch(int tenantId, List<BackUpImage> backUpImages);

	/**
	 * The checksum is a primitive long here but a Long element in getBackupFileForCr32's list, so
	 * no null can be passed through this method.
	 */
	public void updateBackupImageCR32(int tenantId, ObjectId backupFileId,long cR32);


	public List<BackUpImage> getBackupFileForCr32(int tenantId,
			String userName, List<Long> cR32CheckSum);

	
	public List<BackUpImage> getBackupImageForServerModifiedTime(int tenantId, List<Long> serverModifiedTime);

	public BackUpImage getBackupImageForTesting(int tenantId);

	public List<BackUpImage> getBackupImageForMd5WithUserName(int tenantId, String userName, List<String> md5Checksum);

	public List<ObjectId> getListOfDeletedBackupIds(int instanceId, String userName, List<ObjectId> backUpIds);

    public List<BackUpImage> getMd5ForUpdatingCr32(int tenantId);

    public BackUpImage getParentBackupFileForMd5(int tenantId, String md5Checksum, String deviceUUID, Device device);

	public BackUpImage getBackupFileForID(int instanceId, ObjectId backupFileId, String userName, Device device, boolean versionEnabled);

	/**
	 * backupId is a String here, while getBackupFileForIDOnly and deleteBackupFile take an
	 * ObjectId. new ObjectId(String) and toHexString() convert between the two forms.
	 */
	public List<ChunkFile> getChunkFileNamesForId(int instanceId, String userName, String deviceName, String backupId);
	
	public String getBackupIDForMd5(int instanceId, String userName, String md5);

    public List<BackUpImage> getContainerChildren(int tenantId,String userName, Device device);

	public BackUpImage getBackupFileForIDOnly(int tenantId, ObjectId backupId);

	public void updateGatewayInBackupImage(int tenantId, ObjectId backupId, String gatewayName);
	
	public void deleteBackupFile(int instanceId, ObjectId parentBackupId, Device device);

	public BackupBatch getBackupBatchById(int instanceId, String batchId);
	public String getBackupBatchStatusById(int instanceId, String batchId);

    public BackupBatch getLastRestoreBatch(int tenantId, String userName);

    public List<BackUpImage> getBaseChildrenByDeviceandTimeStamp(int instanceId, String userName, Device device, String timeStamp);
    public List<BackUpImage> getBaseChildrenByDevice(int tenantId,
    		String userName, Device device, boolean isLiveFile);

    public List<BackUpImage> getRestBackupFilesForGivenPathfromBackupImage(
            int tenantId, String userName, String dropBoxPath, Device device,
            boolean isFolder, String folderName, boolean baseChildren);

    /**
     * Extends the five-argument getChildrenByFolderForAgent with a latestOnly flag; the two are
     * told apart only by argument count.
     */
    public List<BackUpImage> getChildrenByFolderForAgent(int instanceId,
			String userName, String pathId, Device device, boolean deleted, boolean latestOnly);

    public List<BackUpImage> getLatestFoldersRecursive(int instanceId, String userName, Device device,
            String folderName);

	public List<BackUpImage> getVersionsEwsId(int tenantId, String userName,
			String folderPath, String fileName, Device device, String ewsId);

	public List<BackUpImage> getVersionsBeforeInsert(int tenantId,
			String userName, String folderPath, String fileName, Device device);
}
