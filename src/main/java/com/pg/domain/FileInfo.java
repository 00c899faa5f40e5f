package com.pg.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * A file that a device hands to the privacy gateway: an entry of the device's
 * upload queues in the gateway's database, or of the cloud's queues when it is
 * handed back.
 */
@Document(collection = "FILE_INFO")
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field
	private String uuId;

	@Field
	private String fileName;

	@Field
	private String filePath;

	@Field
	private String extension;

	@Field
	private String md5;

	@Field
	private String userName;

	@Field
	private String deviceUUID;

	@Field
	private boolean delta;

	@Field
	private boolean busy;

	@Field
	private int retryCount;

	@Field
	private boolean runScheduler;

	@Field
	private boolean exception;

	@Field
	private boolean prevDeltaItem;

	@Field
	private boolean alreadyExists;

	@Field
	private String odbLoginId;

	@Field
	private String backupFileId;

	@Field
	private List<ChunkFile> chunkFiles;

	@Field
	private Map<String, ChunkFile> uploadedChunks;

	@Field
	private long uploadedSize;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public boolean isDelta() {
		return delta;
	}

	public void setDelta(boolean delta) {
		this.delta = delta;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isRunScheduler() {
		return runScheduler;
	}

	public void setRunScheduler(boolean runScheduler) {
		this.runScheduler = runScheduler;
	}

	public boolean isException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

	public boolean isPrevDeltaItem() {
		return prevDeltaItem;
	}

	public void setPrevDeltaItem(boolean prevDeltaItem) {
		this.prevDeltaItem = prevDeltaItem;
	}

	public boolean isAlreadyExists() {
		return alreadyExists;
	}

	public void setAlreadyExists(boolean alreadyExists) {
		this.alreadyExists = alreadyExists;
	}

	public String getOdbLoginId() {
		return odbLoginId;
	}

	public void setOdbLoginId(String odbLoginId) {
		this.odbLoginId = odbLoginId;
	}

	public String getBackupFileId() {
		return backupFileId;
	}

	public void setBackupFileId(String backupFileId) {
		this.backupFileId = backupFileId;
	}

	public List<ChunkFile> getChunkFiles() {
		return chunkFiles;
	}

	public void setChunkFiles(List<ChunkFile> chunkFiles) {
		this.chunkFiles = chunkFiles;
	}

	public Map<String, ChunkFile> getUploadedChunks() {
		return uploadedChunks;
	}

	public void setUploadedChunks(Map<String, ChunkFile> uploadedChunks) {
		this.uploadedChunks = uploadedChunks;
	}

	public long getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(long uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

}
