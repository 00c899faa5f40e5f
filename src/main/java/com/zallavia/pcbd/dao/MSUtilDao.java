package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.CrawlDeltaFileInfo;
import com.zallavia.pcbd.domain.DeltaPath;
import com.zallavia.pcbd.domain.EWSAppSetting;
import com.zallavia.pcbd.domain.EventHub;
import com.zallavia.pcbd.domain.FolderFileInfo;
import com.zallavia.pcbd.domain.ODBBackupBatch;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.pg.domain.DriveFileInfo;

import java.util.List;

import org.bson.types.ObjectId;

public interface MSUtilDao {

  List<OfficeBackupPolicy> getAllOfficeBackupPolicies(int tenantId, String policyName);

  boolean saveDriveItem(int tenantId, DriveFileInfo driveFileInfo, CrawlDeltaFileInfo crawlDeltaFileInfo);

  void saveDeletedDriveItem(int tenantId, String fileName);

  List<DriveFileInfo> getDriveFileInfoList();

  void deleteDriveInfo(String userName);

  String saveBatchDetails(int tenantId, ODBBackupBatch odbBackupBatch, String fileName, long timeStamp);

  void deleteBatchFromOdServer(ObjectId eventHubId, String name);

  List<ODBBackupBatch> getBatchList(String fileName);

  List<DriveFileInfo> getDriveFileInfoFromListForBatchId(String driveFileInfoId);

  void updateBatchDetails(int tenantId, ODBBackupBatch odbBackupBatch, String fileName, long timeStamp);

  List<EventHub> getStartBackupEventHubList(int tenantId);

  void deleteActionBasedOnBackupBatchStatus(int tenantId, String token, String accountName);

  List<EventHub> getEventHubForDeviceUUID(int tenantId, String batchId);

  BackUpImage getBackupImageForItemId(int tenantId, String fileName, String batchId, String itemId);
  
  void saveDeletedBackupImage(int tenantId, BackUpImage backUpImage, String fileName);

  void updateBatchStatusInOdServer(ObjectId batchId, String status);

  void updateEventHubOdStatus(int tenantId, ObjectId eventHubId);

  boolean isPrevBkpPaused(String userName, String batchId);

  void updatePauseBkp(String userName, String batchId);

  long getThreadSize(int tenantId, String userName);

  List<BackUpImage> getChildrenByFolder(int tenantId, String folderName, String fileName, String batchId);

  void saveOfficeBackupPolicy(int tenantId, OfficeBackupPolicy officeBackupPolicy);

  OfficeBackupPolicy getOfficeBackupPolicyFromLocal(int tenantId, String file);

  BackUpImage getBackupImageFolderForItemId(int tenantId, String file, String file2);

  void saveFolderItem(FolderFileInfo folderFileInfo);

  String getFolderItemId(String path, String name);

  List<ODBBackupBatch> getCurrentBatch(String userName, String batchId);

  String getDeltaLinkForPathAndUser(String file, String file2);

  void updateDeltaForPathAndUser(String file, String file2, String file3);

  ObjectId saveEventHubAction(int tenantId, EventHub eventHub);

  void saveStatisticToDatabase(int tenantId, AuditHistory auditHistory);

  void saveEwsAppSetting(int tenantId, EWSAppSetting ewsAppSetting);

  EWSAppSetting getEwsAppSettingDetail(int tenantId);

  void saveBulkDriveItem(int tenantId, List<DriveFileInfo> queueMessageInfo,
      List<CrawlDeltaFileInfo> crawDeltaFileInfoList);

  List<CrawlDeltaFileInfo> getCrawlDeltaList(int tenantId, String fileName);

  void deleteCrawlInfo(int tenantId, ObjectId objectId);

  List<CrawlDeltaFileInfo> getExistingTasksList(int tenantId, String fileName);

  List<CrawlDeltaFileInfo> getExistingContactsList(int tenantId, String fileName);

  void deleteBackupImageForItemId(int tenantId, String fileName, String itemId);

  long getTotalFilesCountByBatchId(String odBatchId);

  List<DriveFileInfo> getOneDriveFileInfoFromListForBatchId(int tenantId, String odBatchId);

  void savePrevItemsForMailBackup(DriveFileInfo driveFileInfo);

  List<DriveFileInfo> getPrevItemsForMailBkp(String prevItemsForBatchId);

  long getTotalFilesCountByPrevDelta(String prevItemsForBatchId);

  void updateDeferedBatchStatusInOdServer(ObjectId batchId, String status);

  boolean isPrevBkpDeferred(String userName, String batchId);

  void updateDeferredBkp(String userName, String batchId);

  long getTotaFailedlFilesFromPrevBackup(String prevItemsForBatchId);

  void removeFailedFile(String itemId);

  List<ODBBackupBatch> getBatchList(String fileName, int batchLimit);

  long getTotalSizeByBatchId(String batchId);

  void saveDriveFileInfo(DriveFileInfo driveFileInfo);

  List<DriveFileInfo> getPrevBatchFailedFiles(String userName);

  List<EventHub> getStartBackupEventHubListForBlukrypt(int activeTenantId);

  void removeOldEventHub(int tenantId);

  void deleteEventHub(int tenantId, ObjectId objectId);

  void updateEventHubTime(int tenantId, String userName);

  List<DeltaPath> getAllDeltaLinkUser(String filePath);

  BackUpImage getBackupImageFolder(int tenantId, String fileName, String batchId, String path, String itemId);
  
  void saveDeletedBackupImageForMail(int tenantId, BackUpImage backUpImage, String userName);

  void updateLicenseExpiredBatchStatusInOdServer(ObjectId batchId, String status);

  void deleteMailsForPath(int tenantId, String userName, String fromSharedItem, String backupImageId);

  BackUpImage getDeletedBkpImageforPathandFile(int tenantId, String userName, String itemName, String parentId,
      String itemId);

  void updatePrevBatch(String userName, String batchId);

  void deleteBatchFromOdServer(String batchId,long limt,String registaredUserName);

  BackUpImage getBackupImageFolderForItemIdForModified(int tenantId, String batchId, String itemId);

  void deleteAllFilesUnderFolder(int tenantId, String userName, String batchId, String itemId);
  
  void deletedeltPathForUser(String userName, String deviceInfo);
}
