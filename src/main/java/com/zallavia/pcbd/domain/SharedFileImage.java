/*
 * Maps one record in the MongoDB collection SHARED_FILE_IMAGE. It holds a file's location fields,
 * four string keys, optional password data, a share timestamp and access flags. The class only
 * stores values: no setter validates input or keeps related fields consistent, so
 * passwordProtected can be true while passwordHash is null, and callers must set both. Fields with
 * an initializer keep that value when a loaded document lacks the key, because Spring Data
 * overwrites only fields present in the document.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "SHARED_FILE_IMAGE")
@CompoundIndexes({ @CompoundIndex(name = "devicePath_1_fileName_1_cloudName_1", def = "{'devicePath':1, 'fileName':1,'cloudName' : 1 }") })
public class SharedFileImage {

	@Id
	@Field
	private ObjectId id;

	@Field
	private String userName;

	@Field
	private String cloudName;

	@Field
	private String miniCloudName;

	@Field
	private String devicePath;

	@Field
	private String fileName;

	@Field
	private String key12;

	@Field
	private String key14;

	@Field
	private String key18;

	@Field
	private String key20;

	@Field
	private boolean passwordProtected = false;

	@Field
	private String passwordHash;

	@Field
	private long sharedTimeStamp;

	@Field
	private boolean sharedForDownload = false;

	// Like sharedTimeStamp, a primitive long, so an unset value reads as 0, and nothing in this
	// class compares it with the current time.
	@Field
	private long validUntil;

	// Stored under the key isDownload, since Spring Data maps fields by their Java name and not by
	// the bean property name that setDownload and isDownload suggest; the same holds for isView
	// and isTwoWayShareEnabled.
	@Field
	private boolean isDownload = false;

	@Field
	private boolean isView = false;

	// Lacks @Field, but Spring Data still persists it under its field name, as it does every
	// non-transient field.
	private String deviceUUID;

	@Field
	private String productType;
	
	@Field
	private boolean isTwoWayShareEnabled;
	
	

	public boolean isTwoWayShareEnabled() {
		return isTwoWayShareEnabled;
	}

	public void setTwoWayShareEnabled(boolean isTwoWayShareEnabled) {
		this.isTwoWayShareEnabled = isTwoWayShareEnabled;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public long getSharedTimeStamp() {
		return sharedTimeStamp;
	}

	public void setSharedTimeStamp(long sharedTimeStamp) {
		this.sharedTimeStamp = sharedTimeStamp;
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

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getMiniCloudName() {
		return miniCloudName;
	}

	public void setMiniCloudName(String miniCloudName) {
		this.miniCloudName = miniCloudName;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getKey12() {
		return key12;
	}

	public void setKey12(String key12) {
		this.key12 = key12;
	}

	public String getKey14() {
		return key14;
	}

	public void setKey14(String key14) {
		this.key14 = key14;
	}

	public String getKey18() {
		return key18;
	}

	public void setKey18(String key18) {
		this.key18 = key18;
	}

	public String getKey20() {
		return key20;
	}

	public void setKey20(String key20) {
		this.key20 = key20;
	}

	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public void setPasswordProtected(boolean passwordProtected) {
		this.passwordProtected = passwordProtected;
	}

	public boolean isSharedForDownload() {
		return sharedForDownload;
	}

	public void setSharedForDownload(boolean sharedForDownload) {
		this.sharedForDownload = sharedForDownload;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public long getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(long validUntil) {
		this.validUntil = validUntil;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isView() {
		return isView;
	}

	public void setView(boolean isView) {
		this.isView = isView;
	}

}
