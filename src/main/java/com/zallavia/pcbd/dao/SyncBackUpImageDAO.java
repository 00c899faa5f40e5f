/*
 * Declares storage for sync backup image records. Nearly every method takes a tenant id together
 * with a User and a MiniCloud, which the implementation receives alongside the lookup keys.
 * Lookups work by device path and file name, by id, by md5 checksum, or from an existing
 * BackUpImage record, and further methods save records, count and delete revisions, mark folders
 * deleted, and list child files or versions.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.bson.types.ObjectId;

public interface SyncBackUpImageDAO {

  public BackUpImage getBackUpImageDBRecordByDevicePath(int tenantId, String userName,
      String cloudName, String devicePath, String fileName, User user,
      MiniCloud miniCloud);

  public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolderLatest(
      int tenantId, String userName, String cloudName,
      String devicePath, String fileName, User user,
      MiniCloud miniCloud);

  public void updateDeletedFolder(int tenantId, ObjectId folderId, User user,
      MiniCloud miniCloud);

  public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolder(
      int tenantId, String userName, String cloudName,
      String devicePath, String fileName, User user,
      MiniCloud miniCloud);

  public void saveToBackUpImageDB(int tenantId, BackUpImage backUpImage,
      User user, MiniCloud miniCloud);

  /**
   * Count, oldest-revision and delete calls all take an existing BackUpImage record as their key
   * rather than separate ids.
   */
  public long getCountOfVersionsForFile(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloud);

  public BackUpImage getOldestRevision(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloud);

  public void deleteBackUpImageRevision(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloud);

  public BackUpImage getSyncBackUpImageById(int tenantId, String syncBackUpImageId,
      User user, MiniCloud miniCloud);

  /**
   * Two boolean flags, isFolder and isRestoreDeletedFile, are passed along with the device path.
   */
  public List<BackUpImage> getAllChildFilesOfFolder(int tenantId,
      String userName, String devicePath, boolean isFolder, User user,
      MiniCloud miniCloud, boolean isRestoreDeletedFile);

  public BackUpImage getSyncBackUpImageForDeletedVersion(int tenantId,
      String devicePath, String fileName, User user, MiniCloud miniCloud);

  /**
   * Takes a User but no MiniCloud, unlike its neighbours.
   */
  public List<BackUpImage> getAllSyncFilesToBeDeletedByUserName(int tenantId,
      long currentTimeMillis, String userName, User user);

  public List<BackUpImage> getVersions(int tenantId,
      String cloudName, String userName, String fileName, String devicePath, User user,
      MiniCloud miniCloud);

  /**
   * The boolean readPreference is passed through to the implementation along with the file keys.
   */
  public BackUpImage getSyncBackUpImageForFile(int tenantId, String cloudName,
      String fileName, String devicePath, boolean readPreference, User user,
      MiniCloud miniCloud);
  
  /**
   * Same keys as the lookup above minus the device path.
   */
  public BackUpImage getSyncBackUpImageWithNullPath(int tenantId, String cloudName,
      String fileName,  User user,
      MiniCloud miniCloud);

  public BackUpImage getSyncBackUpImageForId(int tenantId, String cloudName,
      String userName, String backUpImageId, User user, MiniCloud miniCloud);
  
  /**
   * Finds a record by md5 checksum for the given user.
   */
  public BackUpImage getParentBackUpImageForMd5(int tenantId, String userName, User user,
      MiniCloud miniCloud, String md5Checksum);
  
  

}
