/*
 * Maps one deleted backup entry to a document in the MongoDB collection DELETED_BACKUP_FILE
 * through Spring Data mapping annotations. Each record holds file metadata, ownership, storage
 * location, a reference to a Device and a list of ChunkFile entries. The class has no behaviour
 * beyond plain accessors and a hashCode built from four of its fields. Callers fill it through
 * setters before saving, and Spring Data fills it when reading.
 */
package com.zallavia.pcbd.domain;

import com.zallavia.pcbd.util.mongodb.CascadeSave;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Represents the details for deleted client backup files
 * 
 *
 */

@Document(collection="DELETED_BACKUP_FILE")
public class DeletedBackupFile {
	
	/**
	 * The ObjectId stays null until a caller sets it or MongoDB assigns one when the document is
	 * first inserted.
	 */
	@Id
	@Field
    private ObjectId id;
	
	/**
	 * Kept as a constant that is exposed through the static getSerialversionuid accessor.
	 */
	private static final long serialVersionUID = -8783897421809089413L;
	@Field @Indexed
	private long lastServerModifiedTime;
	@Field
	private long lastClientModifiedTime;
	@Field @Indexed
	private String md5Checksum;
	/**
	 * Size starts at 0 and the boolean flags start at false, so a record saved without setting
	 * them stores those values.
	 */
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
	@Field @Indexed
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
	/**
	 * Stored as a DBRef, a reference to a Device document kept in its own collection rather than
	 * an embedded copy; deviceUUID is kept separately as a plain string field.
	 */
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
	private boolean compressed;
	/**
	 * Starts null and stays null until setSharedTimeStamp is called; unlike the two modified
	 * times, which are longs, it is held as a String.
	 */
	@Field
	private String sharedTimeStamp = null;
	@Field
	private String sharedBy;

	private List<ChunkFile> chunkFiles = new ArrayList<>();

	
	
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

	/**
	 * Combines only folder, devicePath, fileName and md5Checksum, seeded with 19 and multiplied by
	 * 31 at each step. Id, size, times and status are left out, so two records for the same path
	 * and checksum that were deleted at different times give the same hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31). // two prime numbers
				append(folder).append(getDevicePath()).append(getFileName()).append(md5Checksum).toHashCode();
	}

	/**
	 * The lower-case f after "get" follows the bean property name fSPath.
	 */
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

	/**
	 * @return the storagePlace
	 */
	public String getStoragePlace() {
		return storagePlace;
	}

	/**
	 * @param storagePlace
	 *            the storagePlace to set
	 */
	public void setStoragePlace(String storagePlace) {
		this.storagePlace = storagePlace;
	}

	/**
	 * @return the containerName
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * @param containerName
	 *            the containerName to set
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
	 * @param containerType
	 *            the containerType to set
	 */
	public void setContainerType(String containerType) {
		this.containerType = containerType;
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
}
