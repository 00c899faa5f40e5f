package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "REVISIONS")
public class FileRevision implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@DBRef
	private ConsolidatedImage consolidatedImage;

	@Field
	private String fileName;

	@Field
	private String devicePath;

	@Field
	private String userName;

	@Field
	private String status;

	@Field
	private long lastModifiedTime;

	@Field
	private String fSPath;

	@Field
	private String md5;

	@Field
	private String storagePlace;

	@Field
	private long crawlStartTimestamp;

	@Field
	private boolean folder;

	@Field
	private double size;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public ConsolidatedImage getConsolidatedImage() {
		return consolidatedImage;
	}

	public void setConsolidatedImage(ConsolidatedImage consolidatedImage) {
		this.consolidatedImage = consolidatedImage;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getFSPath() {
		return fSPath;
	}

	public void setFSPath(String fSPath) {
		this.fSPath = fSPath;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStoragePlace() {
		return storagePlace;
	}

	public void setStoragePlace(String storagePlace) {
		this.storagePlace = storagePlace;
	}

	public long getCrawlStartTimestamp() {
		return crawlStartTimestamp;
	}

	public void setCrawlStartTimestamp(long crawlStartTimestamp) {
		this.crawlStartTimestamp = crawlStartTimestamp;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}
}
