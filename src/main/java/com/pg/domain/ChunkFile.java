/*
 * Carries the metadata of one file chunk held in cloud storage: its ids, revision, md5, names,
 * paths, size, upload time, offset and several flags. Unlike the two Mongo-mapped classes beside
 * it, it has no persistence annotations, so it is a plain bean passed between callers. Every
 * accessor only reads or writes its field, with no checks.
 */
package com.pg.domain;

/**
 * Domain object for file chunk in cloud storages
 *
 */
public class ChunkFile {

	private String id;
	private String revision;
	private String md5;
	private String fileId;
	private String fileName;
	private String fileSource;
	private String fSPath;
	private String cloudStoragePath;
	/**
	 * A boxed Long, so size can be null when it was never set, while offset and uploadedTimeStamp
	 * default to 0. Unboxing a null size into a long throws NullPointerException.
	 */
	private Long size;
	private long uploadedTimeStamp;
	private String productType;
	private String encodedName;
	private String gatewayName;
	/**
	 * The three boolean flags start as false on a new object and change only through their
	 * setters.
	 */
	private boolean deleteProcessStarted;
    private boolean contentPresent;
    private boolean chunkFound;
    /**
     * A primitive long that defaults to 0, so an offset that was never set looks the same as an
     * explicit offset of 0.
     */
    private long offset;
    private String odbLoginId;
    private String odbItemId;
    private String driveId;
	
	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSource() {
		return fileSource;
	}

	public void setFileSource(String fileSource) {
		this.fileSource = fileSource;
	}
	
	/**
	 * Bean-based mappers see these accessors as the property fSPath, so renaming the field or the
	 * accessors changes that property name.
	 */
	public String getfSPath() {
		return fSPath;
	}

	public void setfSPath(String fSPath) {
		this.fSPath = fSPath;
	}

	@Override
	public String toString() {
		// Prints only fileName and md5, each followed by a comma and a space, so the text ends
		// with a trailing separator and leaves out ids, paths and size. A null name or md5 prints
		// as null.
		StringBuilder sb = new StringBuilder();
		sb.append("FileName: ").append(getFileName()).append(", ");
		sb.append("md5: ").append(getMd5()).append(", ");

		return sb.toString();
	}

	public long getUploadedTimeStamp() {
		return uploadedTimeStamp;
	}

	public void setUploadedTimeStamp(long uploadedTimeStamp) {
		this.uploadedTimeStamp = uploadedTimeStamp;
	}
	
	public String getCloudStoragePath() {
		return cloudStoragePath;
	}

	public void setCloudStoragePath(String cloudStoragePath) {
		this.cloudStoragePath = cloudStoragePath;
	}
	
	public String getEncodedName() {
        return encodedName;
    }

    public void setEncodedName(String encodedName) {
        this.encodedName = encodedName;
    }

    public boolean isContentPresent() {
        return contentPresent;
    }

    public void setContentPresent(boolean contentPresent) {
        this.contentPresent = contentPresent;
    }

    public boolean isChunkFound() {
        return chunkFound;
    }

    public void setChunkFound(boolean chunkFound) {
        this.chunkFound = chunkFound;
    }

    
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean isDeleteProcessStarted() {
		return deleteProcessStarted;
	}

	public void setDeleteProcessStarted(boolean deleteProcessStarted) {
		this.deleteProcessStarted = deleteProcessStarted;
	}
	
	 
    /**
     * These three ids are plain strings that stay null unless a caller sets them; nothing here
     * ties them to id or fileId.
     */
    public String getOdbLoginId() {
        return odbLoginId;
    }

    public void setOdbLoginId(String odbLoginId) {
        this.odbLoginId = odbLoginId;
    }

    public String getOdbItemId() {
        return odbItemId;
    }

    public void setOdbItemId(String odbItemId) {
        this.odbItemId = odbItemId;
    }

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }
}
