/*
 * Maps one entry of the MongoDB collection SEARCH_INDEX_HELPER, adding storage, device and cloud
 * attributes on top of the fields inherited from MailInfo. Each declared field carries @Field
 * without a name, so it is stored under its Java field name. The accessors only read or assign,
 * with no checks. Booleans default to false and the int cloudId to 0 when a stored document lacks
 * the key, so after loading a missing flag cannot be told apart from an explicit false. The class
 * is also Serializable, so the Java serialized form of an instance is tied to serialVersionUID.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "SEARCH_INDEX_HELPER")
public class SearchIndex extends MailInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3748964523806272249L;

	/**
	 * Null until the entity is first saved, when Spring Data assigns a generated ObjectId.
	 */
	@Id
	@Field
	private ObjectId id;

	@Field
	private String abstractFolderUrl;

	@Field
	private String fileName;

	/**
	 * Both size and lastModifiedTime are Strings, so a MongoDB sort or range query on them
	 * compares text: "10" orders before "9".
	 */
	@Field
	private String size;

	@Field
	private String lastModifiedTime;

	@Field
	private int cloudId;

	/**
	 * Holds another document's ObjectId as a plain value; this class never loads or checks the
	 * referenced document.
	 */
	@Field
	private ObjectId consolidatedImageId;

	@Field
	private boolean present;

	@Field
	private boolean mail;

	@Field
	private String cloudName;

	@Field
	private boolean folder;

	@Field
	private String fsPath;

	@Field
	private String userName;

	@Field
	private boolean miniCloud;

	@Field
	private String status;

	@Field
	private boolean backup;

	@Field
	private ObjectId deviceId;

	@Field
	private String deviceUUID;
	
	@Field
	private String deviceName;
	
	@Field
	private String deviceType;
	
	@Field
	private boolean sync;
	
	@Field
	private boolean oneDrive;
	
	@Field
	private boolean sharePoint;
	
	@Field
	private boolean teams;
	
	/**
	 * Stored under a key spelled exactly as this field name, so a query or index on it must use
	 * that spelling.
	 */
	@Field
	private String blukryptName;
	
	public boolean isSharePoint() {
		return sharePoint;
	}

	public void setSharePoint(boolean sharePoint) {
		this.sharePoint = sharePoint;
	}

	public boolean isTeams() {
		return teams;
	}

	public void setTeams(boolean teams) {
		this.teams = teams;
	}

	public String getBlukryptName() {
		return blukryptName;
	}

	public void setBlukryptName(String blukryptName) {
		this.blukryptName = blukryptName;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public boolean isOneDrive() {
		return oneDrive;
	}

	public void setOneDrive(boolean oneDrive) {
		this.oneDrive = oneDrive;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isMail() {
		return mail;
	}

	public void setMail(boolean mail) {
		this.mail = mail;
	}

	public ObjectId getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(ObjectId deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public boolean isBackup() {
		return backup;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isMiniCloud() {
		return miniCloud;
	}

	public void setMiniCloud(boolean miniCloud) {
		this.miniCloud = miniCloud;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCloudId() {
		return cloudId;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public ObjectId getConsolidatedImageId() {
		return consolidatedImageId;
	}

	public void setConsolidatedImageId(ObjectId consolidatedImageId) {
		this.consolidatedImageId = consolidatedImageId;
	}

	public String getAbstractFolderUrl() {
		return abstractFolderUrl;
	}

	public void setAbstractFolderUrl(String abstractFolderUrl) {
		this.abstractFolderUrl = abstractFolderUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	/**
	 * Static accessor for the serialization version constant; it reads nothing from any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getFsPath() {
		return fsPath;
	}

	public void setFsPath(String fsPath) {
		this.fsPath = fsPath;
	}

}
