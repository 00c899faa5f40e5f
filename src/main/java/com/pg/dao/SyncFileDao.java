/*
 * Declares the data-access contract for synced files. It covers consolidated-image records looked
 * up by device path and file name, numbered file revisions saved, deleted and fetched, and
 * mini-cloud lookups by name or id. It also reads sync files by id, by MD5 or by path. Two
 * different BackupFile types appear in the return values, so callers must import the matching one.
 */
package com.pg.dao;

import com.zallavia.pcbd.domain.BackupFile;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.MiniCloud;

import java.util.List;

import org.bson.types.ObjectId;

public interface SyncFileDao {

	public ConsolidatedImage getConsolidatedImageDBRecordByDevicePath(int accountId, String userId, String userName, String devicePath, String filename);
	
	public void saveToConsolidatedImageDB(int accountId, String userId, ConsolidatedImage consolidatedImage);
	
	public void saveRevision(int accountId, String userId, FileRevision fileRevision);
	
	public void deleteRevision(int accountId, String userId, FileRevision fileRevision);
	
	/**
	 * Looks up one revision by the file's ObjectId together with an int revision number.
	 */
	public FileRevision getPresentRevisionByRevisionNumber(int accountId, String userId, ObjectId fileId, int revisionNo);
	
	public List<MiniCloud> getAllMiniClouds(int accountId);
	
	FileRevision getLatestRevision(int accountId, String userId, ObjectId consolidatedImageId);

	/**
	 * Returns the imported com.zallavia.pcbd.domain.BackupFile, not the com.pg.domain type used by
	 * the two lookups below.
	 */
	public BackupFile getLastSyncFile(int accountId, String userId, String path);
	
	int getChunkFileCountForGivenPath(int accountId, String userId,String path);

	public com.pg.domain.BackupFile getSyncFileForId(int accountId, String userId,
			String deviceUUID, String baseFolderName, String backupId);
	
	public com.pg.domain.BackupFile getSyncFileForMd5(int accountId, String userId,
			String deviceUUID, String baseFolderName, String md5);
	
	/**
	 * Overloads the FileRevision-based deleteRevision with one keyed by a file path String.
	 */
	void deleteRevision(int accountId, String userId, String filePath);

	public ConsolidatedImage getConsolidatedImageDBRecordByDevicePathWithoutRegex(int accountId, String userId, String userName, String devicePath, String filename);
	
	public MiniCloud getMiniCloudByName(int accountId, String miniCloudName);
	
	public MiniCloud getMiniCloudById(int accountId, String miniCloudId);
}
