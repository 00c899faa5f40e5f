package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.bson.types.ObjectId;

public interface SyncBackUpImageDAO {

  public BackUpImage getBackUpImageDBRecordByDevicePath(int tenantId, String mCloudName,
      String devicePath, String firstMetaDataVal, String fileName, User user,
      MiniCloud miniCloudx);

  public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolderLatest(
      int tenantId, String mCloudName, String devicePath,
      String firstMetaDataVal, String fileName, User user,
      MiniCloud miniCloudx);

  public void updateDeletedFolder(int tenantId, ObjectId folderId, User user,
      MiniCloud miniCloudx);

  public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolder(
      int tenantId, String mCloudName, String devicePath,
      String firstMetaDataVal, String fileName, User user,
      MiniCloud miniCloudx);

  public void saveToBackUpImageDB(int tenantId, BackUpImage backUpImage,
      User user, MiniCloud miniCloudx);

  public long getCountOfVersionsForFile(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloudx);

  public BackUpImage getOldestRevision(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloudx);

  public void deleteBackUpImageRevision(int tenantId,
      BackUpImage imageRevisionRecord, User user, MiniCloud miniCloudx);

  public BackUpImage getSyncBackUpImageById(int tenantId, String userName,
      User user, MiniCloud miniCloudx);

  public List<BackUpImage> getAllChildFilesOfFolder(int tenantId,
      String userName, String mCloudName, boolean includeDelted, User user,
      MiniCloud miniCloudx, boolean skipAcl);

  public BackUpImage getSyncBackUpImageForDeletedVersion(int tenantId,
      String firstMetaDataVal, String fileName, User user, MiniCloud miniCloudx);

  public List<BackUpImage> getAllSyncFilesToBeDeletedByUserName(int tenantId,
      long currentTimeMillis, String userName, User user);

  public List<BackUpImage> getVersions(int tenantId,
      String firstMetaDataVal, String fileName, String mCloudName, String devicePath, User user,
      MiniCloud miniCloudx);

  public BackUpImage getSyncBackUpImageForFile(int tenantId, String mCloudName,
      String folderName, String fileName, boolean isSharedFile, User user,
      MiniCloud miniCloudx);
  
  public BackUpImage getSyncBackUpImageWithNullPath(int tenantId, String mCloudName,
      String fileName,  User user,
      MiniCloud miniCloudx);

  public BackUpImage getSyncBackUpImageForId(int tenantId, String mCloudName,
      String folderName, String fileName, User user, MiniCloud miniCloudx);
  
  public BackUpImage getParentBackUpImageForMd5(int tenantId, String mCloudName, User user,
      MiniCloud miniCloudx, String fullPath);
  
  

}
