/*
 * Holds a restore progress snapshot in the RESTORE_PROGRESS_EVENT collection, with userName as the
 * only field marked @Indexed, plus a device UUID and batch id. Its long fields are named as
 * count-and-total pairs at three levels: the whole restore (restoredFiles and
 * totalNoOfFilesForRestore, size and totalsize), the current folder under currentFolderPath
 * (restoredFilesForFolder and totalNoOfRestoreFilesForFolder), and a rapid-restore pass with its
 * own status, count and current file. The class only stores these numbers; it neither checks that
 * a count stays at or below its total nor computes a ratio.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "RESTORE_PROGRESS_EVENT")
public class RestoreProgressEvents {

  @Id
  @Field
  private ObjectId id;
  @Indexed
  @Field
  private String userName;
  @Field
  private String subject;
  @Field
  private String folderName;
  /**
   * All counters and totals default to 0, so a reader dividing a count by a total must handle a
   * total of 0 for a snapshot whose totals were never set.
   */
  @Field
  private long totalsize;
  @Field
  private long size;
  @Field
  private long restoredFiles;
  @Field
  private long totalNoOfFilesForRestore;
  @Field
  private long restoredFilesForFolder;
  @Field
  private String currentFolderPath;
  @Field
  private long totalNoOfRestoreFilesForFolder;
  @Field
  private String deviceUUID;
  /**
   * Kept as a String, so comparing it with an ObjectId id needs a conversion first.
   */
  @Field
  private String batchId;

  /**
   * A free-form String, so any status value a caller writes is stored unchecked.
   */
  @Field
  private String rapidRestoreStatus;

  @Field
  private long noOfRapidRestoredFiles;

  @Field
  private String currentRapidRestoreFile;

  /**
   * Set only through its own setter and not derived from totalsize or size here.
   */
  @Field
  private long totalRestorableSize;

  public String getBatchId() {
    return batchId;
  }
  public void setBatchId(String batchId) {
    this.batchId = batchId;
  }
  
  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  public long getTotalsize() {
    return totalsize;
  }

  public void setTotalsize(long totalsize) {
    this.totalsize = totalsize;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getRestoredFiles() {
    return restoredFiles;
  }

  public void setRestoredFiles(long restoredFiles) {
    this.restoredFiles = restoredFiles;
  }

  public long getTotalNoOfFilesForRestore() {
    return totalNoOfFilesForRestore;
  }

  public void setTotalNoOfFilesForRestore(long totalNoOfFilesForRestore) {
    this.totalNoOfFilesForRestore = totalNoOfFilesForRestore;
  }

  public long getRestoredFilesForFolder() {
    return restoredFilesForFolder;
  }

  public void setRestoredFilesForFolder(long restoredFilesForFolder) {
    this.restoredFilesForFolder = restoredFilesForFolder;
  }

  public String getCurrentFolderPath() {
    return currentFolderPath;
  }

  public void setCurrentFolderPath(String currentFolderPath) {
    this.currentFolderPath = currentFolderPath;
  }

  public long getTotalNoOfRestoreFilesForFolder() {
    return totalNoOfRestoreFilesForFolder;
  }

  public void setTotalNoOfRestoreFilesForFolder(long totalNoOfRestoreFilesForFolder) {
    this.totalNoOfRestoreFilesForFolder = totalNoOfRestoreFilesForFolder;
  }

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }

  /**
   * Lists the core counters but leaves out batchId, the three rapid-restore fields and
   * totalRestorableSize, so log lines built from it do not show those.
   */
  @Override
  public String toString() {
    return "RestoreProgressEvents [id=" + id + ", userName=" + userName + ", subject=" + subject
        + ", folderName=" + folderName + ", totalsize=" + totalsize + ", size=" + size
        + ", restoredFiles=" + restoredFiles + ", totalNoOfFilesForRestore="
        + totalNoOfFilesForRestore + ", restoredFilesForFolder=" + restoredFilesForFolder
        + ", currentFolderPath=" + currentFolderPath + ", totalNoOfRestoreFilesForFolder="
        + totalNoOfRestoreFilesForFolder + ", deviceUUID=" + deviceUUID + "]";
  }

  public String getRapidRestoreStatus() {
    return rapidRestoreStatus;
  }

  public void setRapidRestoreStatus(String rapidRestoreStatus) {
    this.rapidRestoreStatus = rapidRestoreStatus;
  }

  public long getNoOfRapidRestoredFiles() {
    return noOfRapidRestoredFiles;
  }

  public void setNoOfRapidRestoredFiles(long noOfRapidRestoredFiles) {
    this.noOfRapidRestoredFiles = noOfRapidRestoredFiles;
  }

  public String getCurrentRapidRestoreFile() {
    return currentRapidRestoreFile;
  }

  public void setCurrentRapidRestoreFile(String currentRapidRestoreFile) {
    this.currentRapidRestoreFile = currentRapidRestoreFile;
  }

  public long getTotalRestorableSize() {
    return totalRestorableSize;
  }

  public void setTotalRestorableSize(long totalRestorableSize) {
    this.totalRestorableSize = totalRestorableSize;
  }

}
