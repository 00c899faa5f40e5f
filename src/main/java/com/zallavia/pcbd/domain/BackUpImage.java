/*
 * Maps one backed-up file or folder to a MongoDB document in the BACKUP collection, recording its
 * place on the device, checksums, sizes, timestamps, storage container, and sharing and state
 * flags. It extends MailInfo and adds only data, accessors and identity. Two records count as the
 * same item when the folder flag, devicePath, fileName and md5Checksum all match. equals and
 * hashCode both rest on exactly those four values, so the object behaves consistently in
 * hash-based collections. The linked Device is held as a database reference rather than embedded.
 */
package com.zallavia.pcbd.domain;

import com.zallavia.pcbd.util.mongodb.CascadeSave;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
@CompoundIndexes({
  // Orders deviceUUID first, then devicePath, then fileName, so lookups of one device's files, or
  // of one path on a device, can use it; a filter on fileName alone cannot.
  @CompoundIndex(name = "deviceUUID_1_devicePath_1_fileName_1", def = "{'deviceUUID' : 1, 'devicePath':1, 'fileName':1}")
})
public class BackUpImage extends MailInfo implements Serializable {
  // Not part of equals or hashCode, so two records with different ids still compare equal when
  // their four identity fields match.
  @Id
  @Field
  private ObjectId id;
  // Kept fixed so that serialized instances remain readable after compatible class changes;
  // altering it makes earlier serialized forms fail to deserialize.
  private static final long serialVersionUID = -8783897421809089413L;
  // Indexed on its own, as are md5Checksum, userName, odItemId and miniCloud, so each can be
  // filtered without the compound index.
  @Field
  @Indexed
  private long lastServerModifiedTime;
  @Field
  private long lastClientModifiedTime;
  @Field
  @Indexed
  private String md5Checksum;
  // Starts at 0, as does sizeInBytes; each is set independently and neither is derived from the
  // other here.
  @Field
  private long size = 0;
  @Field
  private String fSPath;
  @Field
  private boolean folder = false;
  @Field
  private boolean present = false;
  @Field
  private boolean baseBackup = false;
  @Field
  private String status;
  @Field
  @Indexed
  private String userName;
  @Field
  private boolean externalStorage = false;
  @Field
  private String fileName;
  @Field
  private String devicePath;
  @Field
  private String storagePlace;
  @Field
  private String deviceUUID;
  // Stored as a DBRef pointing at a separate document rather than embedded, and also marked with
  // CascadeSave.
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
  // Has no Field annotation, but Spring Data still persists every non-transient field, so it is
  // stored like the others.
  private boolean compressed;
  @Field
  private long sizeInBytes=0;
  
  // Held as text and starts null, unlike the numeric time fields around it.
  @Field
  private String sharedTimeStamp=null;
  @Field
  private String sharedBy;
 
  
  @Field
  @Indexed
  private String odItemId;
  
  @Field
  private boolean busy;
  
  // Transient, so it is never written to the database and is null on every instance loaded from
  // it.
  @Transient
  private String odParentItemId;
  
  // Package-private, unlike its neighbours, so classes in this package can read it directly as
  // well as through isMail().
  @Field
    boolean isMail;
	@Field
  private long crawlStartTimestamp;
  
  @Field
  @Indexed
  private boolean miniCloud;
  
  @Field
  private boolean sharedByMe;
  
  @Field
  private boolean fileInfected;

  @Field
  private boolean isSync;
  
  @Field
  private long creationTime;
  
  @Field
  private boolean isFileEncrypted;

  @Field
  private long cr32CheckSum;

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

  // Starts as an empty list. The getter returns this same list, so callers that add to it change
  // the entity directly. setChunkFiles replaces it outright, null included.
  private List<ChunkFile> chunkFiles = new ArrayList<ChunkFile>();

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

  public boolean isCompressed() {
    return compressed;
  }

  public void setCompressed(boolean compressed) {
    this.compressed = compressed;
  }

  @Field
  public List<ChunkFile> getChunkFiles() {
    return chunkFiles;
  }

  public void setChunkFiles(List<ChunkFile> chunkFiles) {
    this.chunkFiles = chunkFiles;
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

  // Hashes folder, devicePath, fileName and md5Checksum, the same four values equals compares, so
  // equal objects hash alike. HashCodeBuilder needs two odd seeds, here 19 and 31, and a null
  // value adds 0.
  @Override
  public int hashCode() {
    return new HashCodeBuilder(19, 31).append(folder).append(getDevicePath()).append(getFileName())
        .append(md5Checksum).toHashCode();
  }

  // Ignores id, sizes, times and status. For example, two records with folder false, devicePath
  // /docs, fileName a.txt and the same checksum are equal even when stored as separate documents.
  // If both checksums are null they also match, since EqualsBuilder treats two nulls as equal.
  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    // Uses an instanceof test, so a subclass instance can equal a BackUpImage when the four fields
    // match.
    if (!(obj instanceof BackUpImage)) {
      return false;
    }
    BackUpImage backUpImage = (BackUpImage) obj;
    return new EqualsBuilder().append(isFolder(), backUpImage.isFolder())
        .append(getDevicePath(), backUpImage.getDevicePath())
        .append(getFileName(), backUpImage.getFileName())
        .append(getMd5Checksum(), backUpImage.getMd5Checksum()).isEquals();
  }

  public String getfSPath() {
    return fSPath;
  }

  public void setfSPath(String fSPath) {
    this.fSPath = fSPath;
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

  public boolean isExternalStorage() {
    return externalStorage;
  }

  public void setExternalStorage(boolean externalStorage) {
    this.externalStorage = externalStorage;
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

  public String getStoragePlace() {
    return storagePlace;
  }

  public void setStoragePlace(String storagePlace) {
    this.storagePlace = storagePlace;
  }

  public String getContainerName() {
    return containerName;
  }

  public void setContainerName(String containerName) {
    this.containerName = containerName;
  }

  public String getContainerType() {
    return containerType;
  }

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

  public long getCrawlStartTimestamp() {
    return crawlStartTimestamp;
  }

  public void setCrawlStartTimestamp(long crawlStartTimestamp) {
    this.crawlStartTimestamp = crawlStartTimestamp;
  }

  public boolean isMiniCloud() {
    return miniCloud;
  }

  public void setMiniCloud(boolean miniCloud) {
    this.miniCloud = miniCloud;
  }

  public boolean isSharedByMe() {
    return sharedByMe;
  }

  public void setSharedByMe(boolean sharedByMe) {
    this.sharedByMe = sharedByMe;
  }

  public boolean isFileInfected() {
    return fileInfected;
  }

  public void setFileInfected(boolean fileInfected) {
    this.fileInfected = fileInfected;
  }

  public boolean isSync() {
    return isSync;
  }

  public void setSync(boolean sync) {
    isSync = sync;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }
  
  public boolean isFileEncrypted() {
    return isFileEncrypted;
  }

  public void setFileEncrypted(boolean isFileEncrypted) {
    this.isFileEncrypted = isFileEncrypted;
  }

  public long getCr32CheckSum() {
    return cr32CheckSum;
  }

  public void setCr32CheckSum(long cr32CheckSum) {
    this.cr32CheckSum = cr32CheckSum;
  }
}
