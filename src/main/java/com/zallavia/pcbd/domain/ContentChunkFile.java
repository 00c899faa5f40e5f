package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

public class ContentChunkFile implements Serializable {

	private static final long serialVersionUID = -1482290784597730357L;
	@Id
	@Field
	private String id;	
	@Field    
	@Indexed
	private String md5;
	@Field
	private long uploadedTimeStamp;		
	private String cloudStoragePath;	
	@Field
	private Long size;
	@Field
	private String productType;
	@Field
	private String gatewayName;
	/**
	 * In case of presence of a content(of any size),
	 * this field can be used for returning for check in service.
	 */
	@Field
	private boolean contentPresent;
	/**
	 * Below field will be true if chunk exists
	 * else below field will false.
	 */
	@Field
	private boolean chunkFound;
	@Field 
	private long offset;
	@Field
	private int status;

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
	public String getCloudStoragePath() {
		return cloudStoragePath;
	}
	public void setCloudStoragePath(String cloudStoragePath) {
		this.cloudStoragePath = cloudStoragePath;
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
	public long getUploadedTimeStamp() {
		return uploadedTimeStamp;
	}
	public void setUploadedTimeStamp(long uploadedTimeStamp) {
		this.uploadedTimeStamp = uploadedTimeStamp;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("md5: ").append(getMd5()).append(", ");
		return sb.toString();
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
		
}
