/*
 * Records one restore request in the RESTORE_EVENT collection: who asked for it, the source device
 * UUID, the destination device UUID and path, the embedded FileInfo, the restore options and a
 * status string. The office backup policy object travels only in memory, while officePolicyName is
 * what survives a save and reload. userName is the only field marked @Indexed, so queries by user
 * take the indexed path.
 */
package com.zallavia.pcbd.domain;

import com.pg.domain.FileInfo;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "RESTORE_EVENT")
public class RestoreEvents {

  @Id
  @Field
  private ObjectId id;
  @Field
  private String actionBy;
  @Field
  private String actionOnDeviceUUID;
  @Field
  private String destinationDeviceUUID;
  @Field
  private String destinationPath;
  /**
   * Written as an embedded subdocument since it has no DBRef, so the whole FileInfo is saved and
   * loaded together with this event.
   */
  @Field
  private FileInfo fileInfo;
  @Field
  private boolean inPlaceRestore;
  /**
   * Defaults to 0 when never set, and a reader cannot tell that apart from an explicit 0;
   * restoreAllVersions likewise defaults to false.
   */
  @Field
  private long restoreDataBefore;
  @Field
  private boolean restoreAllVersions;
  @Field
  private String status;
  @Indexed
  @Field
  private String userName;

  @Field
  private String officePolicyName;

  /**
   * Transient, so it is null on any event read back from the database even if it was set before
   * saving; the field name differs from its getOfficeBackupPolicy and setOfficeBackupPolicy
   * accessors, so a search by one name misses the other.
   */
  @Transient
  private OfficeBackupPolicy oneDriveBackupPolicy;

  @Field
  private boolean suspendBackup;

  /**
   * A boolean stored under the key device, unrelated to any Device document; isDevice and
   * setDevice are its accessors.
   */
  @Field
  private boolean device;

  @Field
  private boolean restoreDeletedFiles;

  /**
   * Stored as a plain string beside destinationDeviceUUID; this class sets neither from the other.
   */
  @Field
  private String destinationUserIdForOneDriveRestore;

  public boolean isDevice() {
    return device;
  }

  public void setDevice(boolean device) {
    this.device = device;
  }

  public boolean isSuspendBackup() {
    return suspendBackup;
  }

  public void setSuspendBackup(boolean suspendBackup) {
    this.suspendBackup = suspendBackup;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public OfficeBackupPolicy getOfficeBackupPolicy() {
    return oneDriveBackupPolicy;
  }

  public void setOfficeBackupPolicy(OfficeBackupPolicy oneDriveBackupPolicy) {
    this.oneDriveBackupPolicy = oneDriveBackupPolicy;
  }

  public String getOfficePolicyName() {
    return officePolicyName;
  }

  public void setOfficePolicyName(String officePolicyName) {
    this.officePolicyName = officePolicyName;
  }

  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getActionBy() {
    return actionBy;
  }

  public void setActionBy(String actionBy) {
    this.actionBy = actionBy;
  }

  public String getActionOnDeviceUUID() {
    return actionOnDeviceUUID;
  }

  public void setActionOnDeviceUUID(String actionOnDeviceUUID) {
    this.actionOnDeviceUUID = actionOnDeviceUUID;
  }

  public String getDestinationDeviceUUID() {
    return destinationDeviceUUID;
  }

  public void setDestinationDeviceUUID(String destinationDeviceUUID) {
    this.destinationDeviceUUID = destinationDeviceUUID;
  }

  public String getDestinationPath() {
    return destinationPath;
  }

  public void setDestinationPath(String destinationPath) {
    this.destinationPath = destinationPath;
  }

  public FileInfo getFileInfo() {
    return fileInfo;
  }

  public void setFileInfo(FileInfo fileInfo) {
    this.fileInfo = fileInfo;
  }

  public boolean isInPlaceRestore() {
    return inPlaceRestore;
  }

  public void setInPlaceRestore(boolean inPlaceRestore) {
    this.inPlaceRestore = inPlaceRestore;
  }

  public long getRestoreDataBefore() {
    return restoreDataBefore;
  }

  public void setRestoreDataBefore(long restoreDataBefore) {
    this.restoreDataBefore = restoreDataBefore;
  }

  public boolean isRestoreAllVersions() {
    return restoreAllVersions;
  }

  public void setRestoreAllVersions(boolean restoreAllVersions) {
    this.restoreAllVersions = restoreAllVersions;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public boolean isRestoreDeletedFiles() {
    return restoreDeletedFiles;
  }

  public void setRestoreDeletedFiles(boolean restoreDeletedFiles) {
    this.restoreDeletedFiles = restoreDeletedFiles;
  }

  public String getDestinationUserIdForOneDriveRestore() {
    return destinationUserIdForOneDriveRestore;
  }

  public void setDestinationUserIdForOneDriveRestore(String destinationUserIdForOneDriveRestore) {
    this.destinationUserIdForOneDriveRestore = destinationUserIdForOneDriveRestore;
  }

}
