package com.zallavia.pcbd.domain;

import java.io.Serializable;

/**
 * A plain serializable value with no mapping annotations, unlike ChunkDetail. It has no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
public class ChunkFile implements Serializable{
	
	/**
	 * A fixed value keeps older serialized instances readable after fields are added. Fields
	 * missing from the stream come back with their default values.
	 */
	private static final long serialVersionUID = -1482290784597730357L;
	/**
	 * A String id, not an ObjectId as in ChunkDetail.
	 */
	private String id;
	private String revision;
	private String md5; // md5 checksum of file
	private String fileId;
	private String fileName;
	private String fileSource;
	private String fSPath;
	/**
	 * A primitive, so an unset timestamp reads as 0 rather than null.
	 */
	private long uploadedTimeStamp;
	private String cloudStoragePath;
	/**
	 * A boxed Long, so it can be null. Assigning getSize() to a long throws NullPointerException
	 * when no size was set.
	 */
	private Long size;
	private String productType;
	private String encodedName;
	private String gatewayName;
	private boolean deleteProcessStarted;
	
	/**
	 * @return the gatewayName
	 */
	public String getGatewayName() {
		return gatewayName;
	}

	/**
	 * @param gatewayName the gatewayName to set
	 */
	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	/**
	 * @return the productType
	 */
	public String getProductType() {
		return productType;
	}

	/**
	 * @param productType the productType to set
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	private String odbLoginId;
	private String odbItemId;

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
	 * @return the cloudStoragePath
	 */
	public String getCloudStoragePath() {
		return cloudStoragePath;
	}

	/**
	 * @param cloudStoragePath the cloudStoragePath to set
	 */
	public void setCloudStoragePath(String cloudStoragePath) {
		this.cloudStoragePath = cloudStoragePath;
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
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the fileId
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return the revision
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * @return the fileSource
	 */
	public String getFileSource() {
		return fileSource;
	}

	/**
	 * @param fileSource the fileSource to set
	 */
	public void setFileSource(String fileSource) {
		this.fileSource = fileSource;
	}

	/**
	 * @return the fSPath
	 */
	public String getfSPath() {
		return fSPath;
	}

	/**
	 * @param fSPath the fSPath to set
	 */
	public void setfSPath(String fSPath) {
		this.fSPath = fSPath;
	}
	
	/**
	 * @return the uploadedTimeStamp
	 */
	public long getUploadedTimeStamp() {
		return uploadedTimeStamp;
	}

	/**
	 * @param uploadedTimeStamp the uploadedTimeStamp to set
	 */
	public void setUploadedTimeStamp(long uploadedTimeStamp) {
		this.uploadedTimeStamp = uploadedTimeStamp;
	}



	/**
	 * Shows only the file name and md5, each followed by ", ". The text therefore always ends in a
	 * trailing comma and space.
	 */
	@Override
	public String toString() {

		StringBuilder buffer = new StringBuilder();
		buffer.append("FileName: ").append(getFileName()).append(", ");
		buffer.append("md5: ").append(getMd5()).append(", ");
		
		return buffer.toString();
	}
	
	

	/**
	 * @return the encodedName
	 */
	public String getEncodedName() {
		return encodedName;
	}

	/**
	 * @param encodedName the encodedName to set
	 */
	public void setEncodedName(String encodedName) {
		this.encodedName = encodedName;
	}

	

	/**
	 * @return the deleteProcessStarted
	 */
	public boolean isDeleteProcessStarted() {
		return deleteProcessStarted;
	}

	/**
	 * @param deleteProcessStarted the deleteProcessStarted to set
	 */
	public void setDeleteProcessStarted(boolean deleteProcessStarted) {
		this.deleteProcessStarted = deleteProcessStarted;
	}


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

}
