/*
 * Declares storage operations for drive and mail backup work. They cover backup policies, drive
 * file items and their crawl delta records, backup batches with their status updates, event hub
 * actions, backup image records per destination collection, delta links per path and user, and
 * per-tenant app settings. Many methods take a tenant id, but several batch, delta and drive item
 * calls take none and are keyed only by ids, paths, user names or device UUIDs.
 */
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

  List<OfficeBackupPolicy> getAllOfficeBackupPolicies(int tenantId, String policyType);

  /**
   * Returns a boolean and takes both the drive item and its crawl delta record in one call.
   */
  boolean saveDriveItem(int tenantId, DriveFileInfo driveFileInfo, CrawlDeltaFileInfo crawlDeltaFileInfo);

  void saveDeletedDriveItem(int tenantId, String deletedItemId);

  /**
   * Takes no tenant id or filter, so its result is not narrowed by tenant through this signature.
   */
  List<DriveFileInfo> getDriveFileInfoList();

  void deleteDriveInfo(String driveFileInfoId);

  /**
   * Returns a String id for the saved batch, whereas batch ids elsewhere appear both as ObjectId
   * and as String.
   */
  String saveBatchDetails(int tenantId, ODBBackupBatch odbBackupBatch, String policyName, long batchStartTime);

  /**
   * Overloaded further down with a version keyed by device UUID, batch start time and policy name
   * instead of a batch ObjectId.
   */
  void deleteBatchFromOdServer(ObjectId batchId, String policyName);

  /**
   * Overloaded later with a form taking a policy name and an int batch limit.
   */
  List<ODBBackupBatch> getBatchList(String fileName);

  List<DriveFileInfo> getDriveFileInfoFromListForBatchId(String batchId);

  void updateBatchDetails(int tenantId, ODBBackupBatch odbBackupBatch, String policyName, long batchStartTime);

  List<EventHub> getStartBackupEventHubList(int tenantId);

  void deleteActionBasedOnBackupBatchStatus(int tenantId, String deviceUUID, String action);

  List<EventHub> getEventHubForDeviceUUID(int tenantId, String deviceUUID);

  /**
   * Backup image lookups take the destination collection as a String argument, so the caller
   * supplies which collection each call targets.
   */
  BackUpImage getBackupImageForItemId(int tenantId, String itemId, String deviceDestCollection, String deviceUUID);
  
  void saveDeletedBackupImage(int tenantId, BackUpImage backUpImage, String deviceDestCollection);

  void updateBatchStatusInOdServer(ObjectId batchId, String policyName);

  void updateEventHubOdStatus(int tenantId, ObjectId eventHubId);

  /**
   * Returns a boolean for a device UUID and policy name; updatePauseBkp below takes the same pair
   * of arguments.
   */
  boolean isPrevBkpPaused(String actionToDeviceUUID, String policyName);

  void updatePauseBkp(String actionToDeviceUUID, String policyName);

  long getThreadSize(int tenantId, String cloudName);

  List<BackUpImage> getChildrenByFolder(int tenantId, String folderPath, String deviceUUID, String destCollection);

  void saveOfficeBackupPolicy(int tenantId, OfficeBackupPolicy officeBackupPolicy);

  OfficeBackupPolicy getOfficeBackupPolicyFromLocal(int tenantId, String policyName);

  BackUpImage getBackupImageFolderForItemId(int tenantId, String itemId, String deviceDestCollection);

  void saveFolderItem(FolderFileInfo folderFileInfo);

  String getFolderItemId(String path, String deviceUUID);

  List<ODBBackupBatch> getCurrentBatch(String policyName, String userName);

  String getDeltaLinkForPathAndUser(String path, String userName);

  void updateDeltaForPathAndUser(String path, String userName, String deltaLink);

  /**
   * Returns the ObjectId of the stored action, which the ObjectId-based event hub update and
   * delete methods take.
   */
  ObjectId saveEventHubAction(int tenantId, EventHub eventHub);

  void saveStatisticToDatabase(int tenantId, AuditHistory auditHistory);

  void saveEwsAppSetting(int tenantId, EWSAppSetting ewsAppSetting);

  EWSAppSetting getEwsAppSettingDetail(int tenantId);

  /**
   * Takes two separate lists, drive items and crawl delta records, in one bulk call.
   */
  void saveBulkDriveItem(int tenantId, List<DriveFileInfo> driveFileInfoList,
      List<CrawlDeltaFileInfo> crawlDeltaFileInfoList);

  List<CrawlDeltaFileInfo> getCrawlDeltaList(int tenantId, String folderPath);

  void deleteCrawlInfo(int tenantId, ObjectId objectId);

  List<CrawlDeltaFileInfo> getExistingTasksList(int tenantId, String userName);

  List<CrawlDeltaFileInfo> getExistingContactsList(int tenantId, String userName);

  void deleteBackupImageForItemId(int tenantId, String itemId, String deviceDestCollection);

  /**
   * Returns a primitive long count for a batch id given as a String, with no tenant id.
   */
  long getTotalFilesCountByBatchId(String odBatchId);

  List<DriveFileInfo> getOneDriveFileInfoFromListForBatchId(int tenantId, String odBatchId);

  void savePrevItemsForMailBackup(DriveFileInfo driveFileInfo);

  List<DriveFileInfo> getPrevItemsForMailBkp(String userName);

  long getTotalFilesCountByPrevDelta(String userName);

  void updateDeferedBatchStatusInOdServer(ObjectId batchId, String policyName);

  /**
   * Pairs with updateDeferredBkp, both keyed by device UUID and policy name.
   */
  boolean isPrevBkpDeferred(String actionToDeviceUUID, String policyName);

  void updateDeferredBkp(String actionToDeviceUUID, String policyName);

  long getTotaFailedlFilesFromPrevBackup(String deviceUUID);

  void removeFailedFile(String itemId);

  List<ODBBackupBatch> getBatchList(String policyName, int batchLimit);

  long getTotalSizeByBatchId(String batchId);

  void saveDriveFileInfo(DriveFileInfo driveFileInfo);

  List<DriveFileInfo> getPrevBatchFailedFiles(String deviceUUID);

  List<EventHub> getStartBackupEventHubListForBlukrypt(int activeTenantId);

  void removeOldEventHub(int tenantId);

  void deleteEventHub(int tenantId, ObjectId eventHubId);

  void updateEventHubTime(int tenantId, String eventHubId);

  List<DeltaPath> getAllDeltaLinkUser(String userName);

  /**
   * Locates a folder image by parent path and child name instead of by item id.
   */
  BackUpImage getBackupImageFolder(int tenantId, String parentPath, String child, String deviceDestCollection, String deviceUUID);
  
  void saveDeletedBackupImageForMail(int tenantId, BackUpImage backUpImage, String deviceDestCollection);

  void updateLicenseExpiredBatchStatusInOdServer(ObjectId batchId, String status);

  void deleteMailsForPath(int tenantId, String newPathVal, String deviceUUID, String deviceDestCollection);

  BackUpImage getDeletedBkpImageforPathandFile(int tenantId, String deviceUUID, String devicePath, String fileName,
      String deviceDestCollection);

  void updatePrevBatch(String deviceUUID, String batchId);

  /**
   * Overload of deleteBatchFromOdServer that needs no batch id.
   */
  void deleteBatchFromOdServer(String deviceUUID,long batchStartTime,String policyName);

  BackUpImage getBackupImageFolderForItemIdForModified(int tenantId, String itemId, String deviceDestCollection);

  void deleteAllFilesUnderFolder(int tenantId, String newPathVal, String deviceUUID, String deviceDestCollection);
  
  /**
   * Removes the delta entry for a path and user, the same key used by getDeltaLinkForPathAndUser
   * and updateDeltaForPathAndUser.
   */
  void deletedeltPathForUser(String path, String userName);
}
