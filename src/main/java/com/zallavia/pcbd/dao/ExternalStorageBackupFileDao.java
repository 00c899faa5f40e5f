/*
 * Declares storage operations for backed-up files and the chunks they are stored as. These include
 * BackupFile and sync-file entries addressed by user, device UUID and path, and ChunkDetail
 * records looked up by md5 checksum, user name and file name. They also include unreferenced-chunk
 * records and their deletion, blocklisted folders, consolidated sync folders, and BackUpImage
 * listings under a base path. Three chunk methods carry Spring transaction settings; the others
 * declare none here. Several chunk lookups share the parameter list of an id, md5, user name, file
 * name and two booleans, and differ by name and by whether they return one ChunkDetail or a list.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupFile;
import com.zallavia.pcbd.domain.BlocklistedFolders;
import com.zallavia.pcbd.domain.ChunkDetail;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.CloudSettings;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.UnreferencedChunkDetail;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface ExternalStorageBackupFileDao {

	public void saveBackupFileInfo(int instanceId, String userName,
			String deviceUUID, BackupFile backupFile);

	public BackupFile getBackupFile(int instanceId, String userName,
			String deviceUUID, String filePath);

	public void saveSyncFileInfo(int tenantId, String userName,
			String deviceUUID, BackupFile backupFile);

	public BackupFile getSyncFile(int tenantId, String userName,
			String deviceUUID, String filePath);

	public void deleteBackupFile(int instanceId, String userName,
			String deviceUUID, String filePath);

	public void deleteTableForUser(int tenantId, String userName,
			String deviceUUID);

	public List<BackupFile> getBackupFilesForGivenPathAndFileName(
			int tenantId, String userName, String deviceUUID,
			String filePath, String fileName);

	public void markBackupFiletoDelete(int tenantId, String userName,
			String dropBoxDeviceUID, String filePath);

	public List<BackupFile> getBackupFiles(int tenantId, String userName,
			String deviceUUID, int limit);

	public long getCountOfTheTable(int tenantId, String userName,
			String deviceUUID);

	public BackupFile getBackupFileForDedupBackupId(int instanceId,
			String userName, String deviceUUID, String fileId);

	public BackupFile getLastBackupFile(int instanceId, String userName,
			String deviceUUID);

	public int getchunkFileCountForGivenPath(int tenantId, String userName,
			String deviceUUID, String ownerPath);

	/**
	 * Returns a BackUpImage after taking a list of ChunkFile entries and a backup ObjectId.
	 * saveChunksAndUpdateStorageForBackup takes the same first four arguments plus a device, a
	 * user, a cloud and a deleted flag.
	 */
	public BackUpImage saveChunksForBackup(int instanceId, ObjectId backupId,
			List<ChunkFile> chunkFiles, boolean isFolder);

	/**
	 * REQUIRES_NEW makes Spring suspend any transaction already open in the caller and run this
	 * call in its own, which commits or rolls back independently. A later rollback in the caller
	 * therefore does not undo it. readOnly = false is also the attribute's default.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	public void saveChunkDetail(int instanceID, ChunkDetail chunkDetail);

	/**
	 * Also REQUIRES_NEW. The annotation applies only when the method is invoked through a Spring
	 * proxy, so a call made from inside the implementing object itself runs without it.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public ChunkDetail getChunkDetailForMd51(int instanceId, String md5SUM,
			String userName, String fileName, boolean isExternalStorage,
			boolean isActive);

	/**
	 * Same parameters as getChunkDetailForMd51 but returns a list rather than one ChunkDetail.
	 * getChunkDetailForMd5ForRestore and getChunkDetailForMd5ToUpload share this parameter list
	 * without a transaction annotation.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public List<ChunkDetail> getChunkDetailListForMd5(int instanceId,
			String md5SUM, String userName, String fileName,
			boolean isExternalStorage, boolean isActive);

	public BackUpImage getBackupImageForId(int instanceId, String parentId,
			Device device);

	public BackUpImage getSyncBackUpImageForId(int instanceId, String parentId,
			User user, MiniCloud cloud);

	/**
	 * deleteUnReferencedChunks has a form taking only the int id and one taking a list of chunk
	 * ObjectIds and a dropUUID string.
	 */
	public void deleteUnReferencedChunks(int instanceId);

	public void deleteRevision(int instanceId, String userName, FileRevision fileRevision);

	public BackUpImage getLastBackupImageFile(int tenantId, String userName);

	public void deleteUnReferencedChunks(int tenantId, List<ObjectId> chunkIds, String dropUUID);

	public List<BackupFile> getAllSyncFiles(int instanceId, String userName,
			String parentID);

	public BackUpImage saveChunksAndUpdateStorageForBackup(int instanceId,
			ObjectId backupId, List<ChunkFile> chunkFiles, boolean isFolder,
			Device device, User user, MiniCloud minicloud, boolean isDeleted);

	public ChunkDetail getChunkDetailForMd5AndUserName(int instanceId,
			String md5SUM, String userName);

	public ChunkDetail getChunkDetailForMd5(int instanceId, String md5SUM);

    /**
     * getSyncFile is overloaded: the four-argument form takes a device UUID and a file path, and
     * this form takes a device name, folder name and file name, all as Strings.
     */
    public BackupFile getSyncFile(int tenantId, String userName, String deviceName, String folderName, String fileName);

    public void deleteSyncFile(int tenantId, String userName, String deviceName, String folderName, String fileName);

	public void deleteSyncFiles(int tenantId, ObjectId backupId, String userName);

	public ChunkDetail getChunkDetailForMd5UserNameAndProductType(int tenantId,
			String md5checksum, String userName, String productType);

	
	
	
	public List<BackUpImage> getBackupFolderForBasePath(int instanceId,
			String userName, String deviceUUID, Device device, String folderName, boolean isLiveFile);

	/**
	 * getBackupFilesForBasePath has a six-argument form ending in isLiveFile and a five-argument
	 * form ending in folderPath. getBackupFolderForBasePath has only the six-argument form.
	 */
	public List<BackUpImage> getBackupFilesForBasePath(int instanceId,
			String userName, String deviceUUID, Device device, String folderName, boolean isLiveFile);

	/**
	 * The four-argument getBackupFileById adds a versionsEnabled flag to the three-argument form
	 * at the end of this interface; backupId is a String in both.
	 */
	public BackUpImage getBackupFileById(int instanceId, Device device,
			String backupId, boolean versionsEnabled);

	public void saveDereferancedChunkDetail(int tenantId,
			UnreferencedChunkDetail unreferencedChunkDetail);

	public List<BlocklistedFolders> getAllBlacklistFolders(int tenantId);

	public List<UnreferencedChunkDetail> getUnReferencedChunksFromNewColl(
			int tenantId, List<ObjectId> deletedChunks);

	public ChunkDetail getChunkDetailById(int tenantId, ObjectId chunkId, String userName);

	public void deleteUnrefrancedChunkById(int tenantId,
			ObjectId unreferencedChunkId);

	public void saveBlockListedFolders(int tenantId,
			BlocklistedFolders blocklistedFolders);

	public List<ChunkDetail> getChunkDetailForMd5ForRestore(int instanceId,
			String md5SUM, String userName, String fileName, boolean isExternalStorage, boolean isActive);

	public ConsolidatedImage getSyncFolderById(int tenantId, String folderId);

	public List<ConsolidatedImage> getAllChildFilesOfFolder(int tenantId,
			String userName, String folderId, boolean activeFolders);
	public BackupFile getBkpFileByFileName(int tenantId, String userName,
			String dropUUID, String folder, String fileName);
	
	public List<ChunkDetail> getUnReferencedChunks(final int tenantId, final String userName, final List<ObjectId> chunkIds);

	public void deleteUnReferencedChunksByIdInChunkDetail(int tenantId, ObjectId unreferencedChunkId, String messageId);

	public boolean updateChunkWithGatewayName(int tenantId,
			ChunkDetail chunkDetail, String privacyGateway, String userId);

	public void deleteChunkDetail(int tenantId, ChunkDetail unreferencedChunkDetail);

	/**
	 * Takes an int start offset and a list of chunk ObjectIds to skip, along with a user id and a
	 * device UUID string.
	 */
	public List<ChunkDetail> getChunksToDelete(int tenantId, String userId, int start, String optimaDeviceUUID, List<ObjectId> skipFor);

	public BackupFile getBackupFileBydeviceUUID(int tenantId, Device device);

	public BackUpImage getLastUploadedBackupFileBydeviceUUID(int tenantId,
			Device device);

	public void updateChunkAsDeleteStarted(int tenantId,
			ChunkDetail chunkDetail, boolean isDeleteStarted);

	/**
	 * Unlike the other md5 lookups, userName comes before md5 here. Both are Strings, so swapped
	 * arguments still compile.
	 */
	public ChunkDetail getChunkForUpdateRefCount(int tenantId, String userName, String md5,
			String fileName, boolean isExternalStorage, boolean isActive);

	public ChunkDetail getChunkDetailForMd5ForClientDedup(int instanceId,
			String userName, String md5checksum, String parablufileName,
			boolean isExternalDevice, boolean isActive, String deviceUUID);

	public void saveChunkDetailForClientDedup(int instanceId,
			ChunkDetail chunkDetail);

	public List<ChunkDetail> getChunkDetailForMd5ToUpload(int instanceId,
			String md5SUM, String userName, String fileName,
			boolean isExternalStorage, boolean isActive);

	/**
	 * The ChunkFile here is com.pg.domain.ChunkFile, written in full because the simple name
	 * ChunkFile in this file refers to the imported com.zallavia.pcbd.domain.ChunkFile. It is a
	 * different type from the ChunkFile taken by saveChunksForBackup.
	 */
	public void updateUploadAttachmentsForBackup(int instanceId,
                                                 String backupId, com.pg.domain.ChunkFile chunkFile, String userName, String gatewayName);

	public CloudSettings getCloudSettings(int tenantId);

	/**
	 * The Latest variants return RestoreBackUpImage lists rather than BackUpImage lists and take
	 * no isLiveFile flag.
	 */
	public List<RestoreBackUpImage> getBackupFolderForBasePathLatest(
			int instanceId, String userName, String deviceUUID, Device device,
			String folderName);

	public List<RestoreBackUpImage> getBackupFilesForBasePathLatest(
			int instanceId, String userName, String deviceUUID, Device device,
			String folderName);

	public BackupFile getSyncFileForMd5(int tenantId, String userName,
			String deviceUUID, String md5checksum);
	public List<BackUpImage> getBackupFilesForBasePath(int tenantId,
			String userName, String deviceUUID, Device device,
			String folderPath);

	public BackUpImage getBackupFileById(int tenantId, Device device,
			String backupId);

}
