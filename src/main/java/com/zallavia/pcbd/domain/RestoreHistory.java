package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Stored in RESTORE_HISTORY. No fields here are indexed, so queries by user or device read the
 * whole collection unless indexes are added elsewhere.
 */
@Document(collection="RESTORE_HISTORY")
public class RestoreHistory {
  
  @Field
  private ObjectId id;
  
  @Field
  private String userName;
  
  @Field
  private String deviceName;
  
  @Field
  private String deviceUUID;
  
  /**
   * The restoreBy fields describe who ran the restore and from which device. They are separate
   * from the userName and device fields.
   */
  @Field
  private String restoreByUserName;
  
  @Field
  private String restoreByDeviceName;
  
  @Field
  private String restoreByDeviceUUID;
  
  //batch starting time
  @Field
  private long batchStartTimestamp;
  
  //batch end time
  @Field
  private long batchEndTimestamp;
  
  //number of files restored
  @Field
  private long noOfFiles;
  
  //restore folder
  @Field
  private String restoreFolder;
  
  //restored size
  @Field
  private String restoredSize;
  
  //dest folder
  @Field
  private String destFolder;

  /**
   * Defaults to false. Nothing in this class keeps it consistent with destFolder or restoreFolder.
   */
  @Field
  private boolean restoredInDiffPath;
  /**
   * @return the id
   */
  public ObjectId getId() {
    return id;
  }

  /**
   * @param id the id to set
   */
  public void setId(ObjectId id) {
    this.id = id;
  }

  /**
   * @return the userName
   */
  public String getUserName() {
    return userName;
  }

  /**
   * @param userName the userName to set
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * @return the deviceName
   */
  public String getDeviceName() {
    return deviceName;
  }

  /**
   * @param deviceName the deviceName to set
   */
  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  /**
   * @return the restoreByUserName
   */
  public String getRestoreByUserName() {
    return restoreByUserName;
  }

  /**
   * @param restoreByUserName the restoreByUserName to set
   */
  public void setRestoreByUserName(String restoreByUserName) {
    this.restoreByUserName = restoreByUserName;
  }

  /**
   * @return the restoreByDeviceName
   */
  public String getRestoreByDeviceName() {
    return restoreByDeviceName;
  }

  /**
   * @param restoreByDeviceName the restoreByDeviceName to set
   */
  public void setRestoreByDeviceName(String restoreByDeviceName) {
    this.restoreByDeviceName = restoreByDeviceName;
  }

  /**
   * @return the batchStartTimestamp
   */
  public long getBatchStartTimestamp() {
    return batchStartTimestamp;
  }

  /**
   * @param batchStartTimestamp the batchStartTimestamp to set
   */
  public void setBatchStartTimestamp(long batchStartTimestamp) {
    this.batchStartTimestamp = batchStartTimestamp;
  }

  /**
   * @return the batchEndTimestamp
   */
  public long getBatchEndTimestamp() {
    return batchEndTimestamp;
  }

  /**
   * @param batchEndTimestamp the batchEndTimestamp to set
   */
  public void setBatchEndTimestamp(long batchEndTimestamp) {
    this.batchEndTimestamp = batchEndTimestamp;
  }

  /**
   * @return the noOfFiles
   */
  public long getNoOfFiles() {
    return noOfFiles;
  }

  /**
   * @param noOfFiles the noOfFiles to set
   */
  public void setNoOfFiles(long noOfFiles) {
    this.noOfFiles = noOfFiles;
  }

  /**
   * @return the restoreFolder
   */
  public String getRestoreFolder() {
    return restoreFolder;
  }

  /**
   * @param restoreFolder the restoreFolder to set
   */
  public void setRestoreFolder(String restoreFolder) {
    this.restoreFolder = restoreFolder;
  }

  /**
   * @return the deviceUUID
   */
  public String getDeviceUUID() {
    return deviceUUID;
  }

  /**
   * @param deviceUUID the deviceUUID to set
   */
  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }

  /**
   * @return the restoreByDeviceUUID
   */
  public String getRestoreByDeviceUUID() {
    return restoreByDeviceUUID;
  }

  /**
   * @param restoreByDeviceUUID the restoreByDeviceUUID to set
   */
  public void setRestoreByDeviceUUID(String restoreByDeviceUUID) {
    this.restoreByDeviceUUID = restoreByDeviceUUID;
  }

  /**
   * @return the restoredSize
   */
  public String getRestoredSize() {
    return restoredSize;
  }

  /**
   * @param restoredSize the restoredSize to set
   */
  public void setRestoredSize(String restoredSize) {
    this.restoredSize = restoredSize;
  }

  /**
   * @return the destFolder
   */
  public String getDestFolder() {
    return destFolder;
  }

  /**
   * @param destFolder the destFolder to set
   */
  public void setDestFolder(String destFolder) {
    this.destFolder = destFolder;
  }

  public boolean isRestoredInDiffPath() {
    return restoredInDiffPath;
  }

  public void setRestoredInDiffPath(boolean restoredInDiffPath) {
    this.restoredInDiffPath = restoredInDiffPath;
  }
  
}
