/*
 * Declares the storage contract for file revision records. Every method is scoped by an int tenant
 * id, most also by a user name, and files and revisions are mostly keyed by BSON ObjectId. Beyond
 * single and list lookups of revisions, it declares paged queries, status counts and size totals,
 * path-based and id-based deletion, and per-tenant saving and reading of sync overview and daily
 * sync overview records.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.SyncOverView;

import java.util.List;

import org.bson.types.ObjectId;

public interface FileRevisionDao {

  public FileRevision getLatestRevision(int tenantId, String userName,
      ObjectId fileId);

  public FileRevision getLatestPresentRevision(int tenantId, String userName,
      ObjectId fileId);

  public FileRevision getPresentRevisionByRevisionNumber(int tenantId,
      String userName, ObjectId fileId, int revisionNumber);

  public List<FileRevision> getAllRevisions(int tenantId, String userName,
      ObjectId fileId);

  /**
   * Overloads the three-argument form with an int revision count; Java picks between the two by
   * argument count alone.
   */
  public List<FileRevision> getAllRevisions(int tenantId, String userName,
      ObjectId fileId, int noOfRevisions);

  public void saveRevision(int tenantId, String userName,
      FileRevision fileRevision);

  public List<FileRevision> getLatestByRevisionsByConsoIds(int tenantId,
      String userName, List<ObjectId> consoIds, String status);

  public List<FileRevision> getLatestMCByRevisionsByConsoIds(int tenantId,
      String cloudName, List<ObjectId> consoIds, String userName);

  public List<FileRevision> getAllRevisionsImagesByPathAndStatus(int tenantId,
      String userName, String devicePath, long uploadTime, String status);

  public List<FileRevision> getAllRevisionsImagesByPathAndStatusForMC(
      int tenantId, String userName, String devicePath, long uploadTime,
      String status);

  public List<FileRevision> getAllRevisionsImagesByPath(int tenantId,
      String userName, String devicePath, long uploadTime);

  /**
   * Paged lookup taking both a page number and a start index; the ForUser variant below puts a
   * cloudName in second place and adds the userName at the end.
   */
  public List<FileRevision> getAllLatestFileRevisionsImagesByIndexes(
      int tenantId, String userName, String status, long fileVersion,
      int pageNumber, int startIndex);

  public List<FileRevision> getAllLatestFileRevisionsImagesByIndexesForUser(
      int tenantId, String cloudName, String status, long fileVersion,
      int pageNumber, int startIndex, String userName);

  /**
   * Returns a boxed Double, as the next method returns a boxed Long, so either type can carry null
   * where a primitive could not.
   */
  public Double getTotalSumOfFileSize(int tenantId, String userName);

  public Long getCountOfAllFileRevisionsHavingStatus(int tenantId,
      String userName, String status);

  public List<ObjectId> getLatestFileRevisionConsolidatedIds(int tenantId,
      String userName, String status, int pageNumber, int indexStart);

  public List<FileRevision> getAllFileRevisionsForIds(int tenantId,
      String userName, List<ObjectId> ids);

  /**
   * Overloaded by its last parameter: a long file version here, a list of deleted file ids in the
   * next.
   */
  public List<String> getRevisionsAccordingToFilePath(int tenantId,
      String userName, List<String> deletedFolderPaths,
      long fileVersion);

  public List<String> getRevisionsAccordingToFilePath(int tenantId,
      String userName, List<String> deletedFolderPaths,
      List<ObjectId> deletedFileIds);

  /**
   * Deletes by passing a whole FileRevision, while the overload further down identifies the
   * revision by two String ids instead.
   */
  public void deleteRevision(int tenantId, String userName,
      FileRevision resultRevision);

  public List<FileRevision> getAllRevisionsAccordingToFilePath(int tenantId,
      String userName, String path);

  public void deleteAllRevisionsAccordingToFilePath(int tenantId,
      String path);

  /**
   * Takes the revision id as a String, unlike the ObjectId ids used by most other methods here.
   */
  FileRevision getRevision(int tenantId, String userName, String revisionId);

  public void updateExternalStorageStatusOfFile(int tenantId, String userName,
      ObjectId revisionId, String storagePlace);

  FileRevision getLatestRevisionForDownload(int tenantId, String userName,
      ObjectId id);

  public boolean isFilesInBlukrypt(int tenantId, String userName,
      String filePath, String fileName);

  /**
   * Like the tenant-only lookups that follow, takes no user name, so only the tenant id and the
   * file or time arguments scope the query.
   */
  FileRevision getFirstOldRevisionByRevisionNumber(int tenantId,
      ObjectId fileid, int presentRevisionNumber);

  long getCountOfVersionsForFile(int tenantId, ObjectId fileId);

  List<FileRevision> getAllFilesTobeDeleted(int tenantId, long currentTime);

  void saveSyncOverview(int tenantId, SyncOverView syncOverview);

  SyncOverView getSyncOverview(int tenantId);

  void saveDailySyncOverview(int tenantId, DailySyncOverView dailySyncOverview);

  /**
   * The daily record is looked up by a millisecond timestamp rather than a date object.
   */
  DailySyncOverView getDailySyncOverview(int tenantId, long currentTimeMillis);

  void deleteRevision(int tenantId, String syncRevisionId, String consId);

  List<FileRevision> getAllSyncFilesToBeDeletedByUserName(int tenantId,
      long currentTime, String userName);

  /**
   * Takes the size as a primitive double, while the total from getTotalSumOfFileSize comes back as
   * a boxed Double.
   */
  void reduceUploadSizeOfUserSyncOverView(int tenantId, long currentTimeMillis,
      double totalFileSize);

  FileRevision getFileRevisionById(int tenantId, ObjectId fileId);

}
