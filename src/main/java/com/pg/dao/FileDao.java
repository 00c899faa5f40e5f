/*
 * Declares the storage contract for per-file upload work. It saves, reads, moves and deletes
 * FileInfo records for backup, delta and sync uploads. It also covers failed-file retry queues,
 * uploaded-chunk progress, content-chunk records and chunk details keyed by device UUID. Further
 * methods manage named collections and store RW sample-file entries per account. Several
 * operations exist as overloads or near-duplicates that differ by a delta, sync or retry flag, so
 * a caller picks the variant by its arguments. Some methods are keyed by device id, others by
 * account and user id, so a caller must hold the right key for each call.
 */
package com.pg.dao;

import com.zallavia.pcbd.domain.ChunkDetail;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.RwSampleFileInfo;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.zallavia.pcbd.domain.ContentChunkFile;
import com.pg.domain.DriveFileInfo;
import com.pg.domain.FileInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.types.ObjectId;

public interface FileDao {

	/**
	 * Overloaded below with a variant taking an isDelta flag and a device UUID instead of the two
	 * String targets.
	 */
	public boolean saveFileInfo(FileInfo fileInfo, String backUpFile,
			String backupImage);

	/**
	 * Three delete variants exist: this one, deleteSyncFile with an appId, and deleteSyncFile with
	 * only the device id.
	 */
	public void deleteFile(FileInfo pgFileInfo, String deviceId);

	public void deleteSyncFile(FileInfo fileInfo, String deviceId, String appId);

	public BackupFile getBackupFile(String deviceId, String userId, String folderPath, String fileName);

	public BackupFile getSyncFile(String deviceId, String userId, String folderPath, String fileName);

	public void deleteBackupFile(String deviceId, String id, String detailsid,String folderPath);

	public FileInfo getFileInfo(String userId, String deviceId, String md5,
			String extension);

	public FileInfo getBackupFileInfo(String userId, String deviceId,
			String md5, String extension);

	public List<ChunkFile> getBackupFileIfExists(String backupFile,
			String backupImage, String md5, String extension);

	long getThreadSize(String userId);

	void saveFileInfoForTrends(BackupFile fileInfo, String string, String symbol, String path);

	boolean saveFileInfoForSync(FileInfo fileInfo, String deviceId, String path);

	/**
	 * An overload further down takes only appId and userId, without the uuId and delta flag.
	 */
	public FileInfo getFileFromPG(String appId, String userId, String uuId,boolean isDelta);
	
	public boolean saveFileInfo(FileInfo fileInfo, boolean isDelta,
			String deviceUUId);

	public void updateFileInfo(String uuId, String userName, FileInfo fileInfo);

	public void moveFailedFilesToBkpQueue(FileInfo pgFileInfo, String deviceId,boolean isDelta);

	boolean restoreQueue(FileInfo pgFileInfo, Cloud cloudDetail);

	/**
	 * The account id, user id and ObjectId-backed id together pick the record; isdeltaFile selects
	 * between the delta and the regular variant.
	 */
	public FileInfo getPgFileFromMongo(int accountId, String userId, String id,boolean isdeltaFile);

	void removeBackupFromTempDb(int accountId, String userId, ObjectId id,boolean isDeltaFile);

	public List<FileInfo> getFilesForUpload(String deviceId, boolean isDelta);

	public List<FileInfo> getFaileFilesForReUpload(String deviceId);
	
	public List<FileInfo> getFilesForSyncUpload(String deviceId);

	public void deleteSyncFile(FileInfo fileInfo, String deviceId);

	boolean saveFileInfoInMongo(FileInfo pgFileInfo);

	FileInfo getFileFromMainMongoDb(int accountId, String userId,
			String deviceName);

	void removeSyncFile(int accountId, String userId, String appId);
	
	void removeSyncBackUpImageFile(int accountId, String userId);

	void removeBackupFile(int accountId, String userId, String deviceName);

	boolean saveFileInfoForODB(String odbFile, String odb, FileInfo fileInfo, String folderPath, boolean isDelta);

	void removeFileInfoForAlreadyExists(String fileName, boolean updateIfExists);

	public ConsolidatedImage getConsolImgbyFilenameDevicepathandUsername(int accountId, String fileName, String devicePath, String miniCloud);

	public String getRevisionFileByconsolidatedImageId(int accountId, ConsolidatedImage parentRevision);

	/**
	 * uplodedChunksMap is keyed by String with ChunkFile values; the sibling method below also
	 * takes the Cloud and an uploaded-size total.
	 */
	void updateUploadedChunks(String deviceId, Map<String, ChunkFile> uplodedChunksMap, FileInfo fileInfo);

	void updateUploadedChunksAndSize(Cloud cloud, Long uploadedSize, FileInfo fileInfo, Map<String, ChunkFile> uplodedChunksMap);

	boolean restoreSyncQueue(FileInfo pgFileInfo, Cloud cloudDetail);

	void moveSyncFailedFilesToBkpQueue(FileInfo pgFileInfo, String deviceId);

	public List<FileInfo> getSyncFailFilesForReUpload(String deviceId);

	boolean restoreOneFileForBlackListUser(String deviceId, Cloud cloudDetail);

	void restoreMultiFileForBlackListUser(String deviceId, Cloud cloudDetail);
	
	Set<String> getBluKyptCollections();
	
	void dropBluCollBasedonBatchstatus(String batchStatus);

	public long getPgFileCount(int accountId, String userId, String deviceId);
	
	void removeFileInfoForPrevDeltaItem(String deviceName);

	boolean saveContentChunkFileInfoInMongo(ContentChunkFile cFileInfo,
			String deviceName, String fileName, boolean isContentUpdated);

	/**
	 * status is a raw int, so callers must pass the same status values the save method records.
	 */
	List<ContentChunkFile> getFilesForContentChunkStatus(String appId,
			String deviceName, int status);

	boolean removeContentChunkFileInfoInMongo(ContentChunkFile contentFileInfo,
			String deviceUUId, String fileName);
	
	ContentChunkFile getContentChunkFileInfoInMongo(String deviceUUId, String fileName, String path);
	
	boolean dropContentChunkFileCollectionInMongo(String appidAndFileName, String string, String deviceUUID);

	public boolean removeContentChunkFileByName(String uuId, String userName, String deviceUUId);
	
	void delCollIfSameNameExists(String odbCollName);
	
	boolean isCollExists(String collectionName);
	
	ChunkDetail getChunkDetailFromLocalMongo(String deviceUUId, String chunkId);
	
	void saveChunkDetailFromLocalMongo(String deviceUUId,ChunkDetail chunkDetail);
	
	List<ChunkDetail> getAllChunkDetailsFromLocalMongo(String deviceUUID);
	
	/**
	 * The three trailing booleans are positional and of one type, so their order at each call site
	 * must be kept.
	 */
	void moveFailedFilesToBkpQueueAndDeleteInLocal(FileInfo pgFileInfo, String deviceId,  boolean incrementRetry, boolean runSchedular, boolean isException);
	
	void moveFailedFilesToDiffQueueAndDeleteInLocal(FileInfo pgFileInfo, String deviceId, boolean isDelta);
	
	/**
	 * Returns a boolean outcome for the reset, keyed only by device UUID.
	 */
	boolean resetBusyFlag(String deviceUUID);
	
	void moveFailedFilesToBkpQueueAndDeleteInLocalForSync(FileInfo pgFileInfo, String deviceId, boolean incrementRetry);
	
	public FileInfo getFileFromPG(String appId, String userId);
	
	void addFailedFiles(DriveFileInfo pgFileInfo, String userId);
	
	List<DriveFileInfo> getFailedFiles(String userId);
	
	void saveFileInfoBusy(FileInfo fileInfo, String deviceUUId);
	
	public long getRWSampleFilesCount(int accountId);
	
	void saveRWSampleFiles(int accountId, RwSampleFileInfo sampleFileInfo);
	
	List<String> getRWSampleFilesList(int accountId);
	
	List<String> getRWSampleFilesListNew(int accountId);
	
	/**
	 * Needs the Cloud, the device UUID, the user UUID and the user id, and returns a boolean
	 * outcome.
	 */
	boolean deleteAllBlukryptDbForDeviceUUID(Cloud cloud, String deviceUUID, String userUUID, String userId);
}
