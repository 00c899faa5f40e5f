/*
 * Describes one backed-up file or folder entry stored in the BACKUP collection: its origin (user,
 * device UUID, device path, file name), content checksum, sizes, timestamps, status flags, and the
 * gateway, container and storage place holding the copy. The compound index on deviceUUID,
 * devicePath and fileName supports lookups of one path on one device but is not declared unique,
 * so several entries may share that triple. Equality and hashing use only the folder flag, path,
 * name and checksum, so entries from different devices or users with matching values compare
 * equal.
 */
package com.zallavia.pcbd.domain;

import com.zallavia.pcbd.util.mongodb.CascadeSave;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "BACKUP")
@CompoundIndexes(value = {
    @CompoundIndex(name = "deviceUUID_1_devicePath_1_fileName_1", def = "{'deviceUUID' : 1, 'devicePath':1, 'fileName':1}") })
public class RestoreBackUpImage implements Serializable {  
  @Id
  @Field
  private ObjectId id;

  // Fixed value; changing it breaks deserialization of instances serialized earlier, and
  // getSerialversionuid exposes it statically.
  private static final long serialVersionUID = -8783897421809089413L;
  // Indexed on its own, as is md5Checksum, so queries filtering or sorting by server modification
  // time or by checksum alone can use an index.
  @Field
  @Indexed
  private long lastServerModifiedTime;
  @Field
  private long lastClientModifiedTime;
  @Field
  @Indexed
  private String md5Checksum;
  @Field
  private long size = 0l;
  @Field
  private boolean folder = false;
  @Field
  private boolean present = false;
  @Field
  private boolean baseBackup = false;
  @Field
  private String status;
  @Indexed
  @Field
  private String userName;
  @Field
  private String fileName;
  @Field
  private String devicePath;  
  @Field
  private String deviceUUID;
  // Stored as a reference to a separate Device document rather than embedded, so the Device is
  // read from its own collection when this entry is loaded; deviceUUID is a separate plain string
  // and this class does not keep the two in step.
  @DBRef
  @CascadeSave
  private Device device;
  @Field
  private String gatewayName;
  @Field
  private String containerName;
  @Field
  private String containerType;
  @Field
  private long lastCloudUploadedTime;
  @Field
  private long accessTime;

  // Defaults to 0 like size; the two are set through separate setters and this class never derives
  // one from the other.
  @Field
  private long sizeInBytes = 0;

  // Starts as null and is stored as a String, so whatever format a caller writes is kept
  // unchecked.
  @Field
  private String sharedTimeStamp = null;

  @Field
  private String sharedBy;

  @Indexed
  @Field
  private String odItemId;

  @Field
  private boolean busy;

  // Id of the parent item; not persisted
  @Transient
  private String odParentItemId;

  // Package-private and mapped under the key isMail because @Field names no key; its accessors are
  // isMail and setMail.
  @Field
  boolean isMail;

  @Field
  private Date sentDate;

  @Field
  private String storagePlace;
  
  @Field
  private long creationTime;
  
  public Date getSentDate() {
    return sentDate;
  }

  public void setSentDate(Date sentDate) {
    this.sentDate = sentDate;
  }

  public boolean isMail() {
    return isMail;
  }
  
  public void setMail(boolean isMail) {
    this.isMail = isMail;
  }
  
  public String getOdParentItemId() {
    return odParentItemId;
  }

  public void setOdParentItemId(String odParentItemId) {
    this.odParentItemId = odParentItemId;
  }

  public String getOdItemId() {
    return odItemId;
  }

  public void setOdItemId(String odItemId) {
    this.odItemId = odItemId;
  }

  public String getSharedTimeStamp() {
    return sharedTimeStamp;
  }

  public void setSharedTimeStamp(String sharedTimeStamp) {
    this.sharedTimeStamp = sharedTimeStamp;
  }

  public String getSharedBy() {
    return sharedBy;
  }

  public void setSharedBy(String sharedBy) {
    this.sharedBy = sharedBy;
  }

  public long getLastCloudUploadedTime() {
    return lastCloudUploadedTime;
  }

  public void setLastCloudUploadedTime(long lastCloudUploadedTime) {
    this.lastCloudUploadedTime = lastCloudUploadedTime;
  }

  public String getGatewayName() {
    return gatewayName;
  }

  public void setGatewayName(String gatewayName) {
    this.gatewayName = gatewayName;
  }

 

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getDevicePath() {
    return devicePath;
  }

  public void setDevicePath(String devicePath) {
    this.devicePath = devicePath;
  }

  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  // Combines the same four values equals compares, keeping the hashCode contract; HashCodeBuilder
  // starts at 19 and for each value multiplies by 31 then adds its hash, a boolean adding 0 for
  // true and 1 for false and a null adding 0. Example: a folder with null path, name and checksum
  // gives 19*31+0=589, then 589*31=18259, 18259*31=566029, 566029*31=17546899.
  @Override
  public int hashCode() {
    return new HashCodeBuilder(19, 31).append(folder).append(getDevicePath()).append(getFileName())
        .append(md5Checksum).toHashCode();
  }
  
  // Returns false for null or non-RestoreBackUpImage input, then compares folder flag, device
  // path, file name and checksum via EqualsBuilder, where two nulls count as equal; id, device and
  // user are ignored, so a HashSet keeps only one of two entries differing just in those.
  @Override
  public boolean equals(Object obj) {    
    if(obj==null) {
      return false;
    }
    if(!(obj instanceof RestoreBackUpImage)) {
      return false;
    }
    RestoreBackUpImage backUpImage = (RestoreBackUpImage)obj;
    return new EqualsBuilder().append(isFolder(), backUpImage.isFolder())
        .append(getDevicePath(), backUpImage.getDevicePath())
        .append(getFileName(), backUpImage.getFileName())
        .append(getMd5Checksum(), backUpImage.getMd5Checksum())
        .isEquals();
  }
  
  public boolean isPresent() {
    return present;
  }

  public void setPresent(boolean present) {
    this.present = present;
  }

  public boolean isFolder() {
    return folder;
  }

  public void setFolder(boolean folder) {
    this.folder = folder;
  }

  public long getLastServerModifiedTime() {
    return lastServerModifiedTime;
  }

  public void setLastServerModifiedTime(long lastServerModifiedTime) {
    this.lastServerModifiedTime = lastServerModifiedTime;
  }

  public long getLastClientModifiedTime() {
    return lastClientModifiedTime;
  }

  public void setLastClientModifiedTime(long lastClientModifiedTime) {
    this.lastClientModifiedTime = lastClientModifiedTime;
  }

  public String getMd5Checksum() {
    return md5Checksum;
  }

  public void setMd5Checksum(String md5Checksum) {
    this.md5Checksum = md5Checksum;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public boolean isBaseBackup() {
    return baseBackup;
  }

  public void setBaseBackup(boolean baseBackup) {
    this.baseBackup = baseBackup;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getContainerName() {
    return containerName;
  }

  /**
   * @param containerName the containerName to set
   */
  public void setContainerName(String containerName) {
    this.containerName = containerName;
  }

  /**
   * @return the containerType
   */
  public String getContainerType() {
    return containerType;
  }

  /**
   * @param containerType the containerType to set
   */
  public void setContainerType(String containerType) {
    this.containerType = containerType;
  }
 
  public long getAccessTime() {
    return accessTime;
  }

  public void setAccessTime(long accessTime) {
    this.accessTime = accessTime;
  }

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }
 
  public Device getDevice() {
    return device;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  public long getSizeInBytes() {
    return sizeInBytes;
  }

  public void setSizeInBytes(long sizeInBytes) {
    this.sizeInBytes = sizeInBytes;
  }

  public boolean isBusy() {
    return busy;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public String getStoragePlace() {
    return storagePlace;
  }

  public void setStoragePlace(String storagePlace) {
    this.storagePlace = storagePlace;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }
}
