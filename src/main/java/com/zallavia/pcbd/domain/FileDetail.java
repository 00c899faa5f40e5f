package com.zallavia.pcbd.domain;

/**
 * This POJO is used to represent the details of a backed up file.
 * 
 *
 */
public class FileDetail {
    
    private String md5;
    
    private String filePath;
    
    private String fileName;
    
    private String deviceUUID;
    
    private String dedupBackupId;
    
    /**
     * This is a wrapper Long and may be null. Unboxing null into a long throws
     * NullPointerException. The same holds for size, accessTime and sizeInBytes.
     */
    private Long uploadedTimestamp;
    
    /**
     * This primitive long cannot be null and reads as 0 when never set. creationTime behaves the
     * same way.
     */
    private long lastServerModifiedTime;
    
    private String cloudStoragePath; 

    /**
     * This defaults to false, so a file whose flag was never set reads as uncompressed.
     */
    private boolean compressed;

    /**
     * size and sizeInBytes are separate fields and no code here ties them together. One can be set
     * while the other stays null.
     */
    private Long size;
    
    private Long accessTime;
    
    private Long sizeInBytes;
    
    private long creationTime;
    

	/**
     * @param compressed the compressed to set
     */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * @return the compressed
     */
    public boolean isCompressed() {
        return compressed;
    }

    public String getCloudStoragePath() {
        return cloudStoragePath;
    }

    public void setCloudStoragePath(String cloudStoragePath) {
        this.cloudStoragePath = cloudStoragePath;
    }

    /**
     * @return the size
     */
    public Long getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * @return the uploadedTimestamp
     */
    public Long getUploadedTimestamp() {
        return uploadedTimestamp;
    }

    /**
     * @param uploadedTimestamp the uploadedTimestamp to set
     */
    public void setUploadedTimestamp(Long uploadedTimestamp) {
        this.uploadedTimestamp = uploadedTimestamp;
    }

    /**
     * @return the dedupBackupId
     */
    public String getDedupBackupId() {
        return dedupBackupId;
    }

    /**
     * @param dedupBackupId the dedupBackupId to set
     */
    public void setDedupBackupId(String dedupBackupId) {
        this.dedupBackupId = dedupBackupId;
    }

    /**
     * @return the md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5 the md5 to set
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
	 * @return the accessTime
	 */
	public Long getAccessTime() {
		return accessTime;
	}

	/**
	 * @param accessTime the accessTime to set
	 */
	public void setAccessTime(Long accessTime) {
		this.accessTime = accessTime;
	}

	/**
	 * @return the sizeInBytes
	 */
	public Long getSizeInBytes() {
		return sizeInBytes;
	}

	/**
	 * @param sizeInBytes the sizeInBytes to set
	 */
	public void setSizeInBytes(Long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

    /**
     * @return the lastServerModifiedTime
     */
    public long getLastServerModifiedTime() {
        return lastServerModifiedTime;
    }

    /**
     * @param lastServerModifiedTime the lastServerModifiedTime to set
     */
    public void setLastServerModifiedTime(long lastServerModifiedTime) {
        this.lastServerModifiedTime = lastServerModifiedTime;
    }
    
    /**
	 * @return the creationTime
	 */
	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * @param creationTime the creationTime to set
	 */
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
}
