/*
 * Maps one entry of the MongoDB collection UNREFERENCED_CHUNK_DETAIL. It describes a stored chunk
 * by its md5, cloud location and container, a reference count, owner and device, and a destination
 * collection name. md5 and deviceUUID carry @Indexed, so lookups by either field can use an index
 * when Spring Data index creation is enabled. The accessors only assign and return values, without
 * checks.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "UNREFERENCED_CHUNK_DETAIL")
public class UnreferencedChunkDetail{
	@Id
	@Field
	private ObjectId id;

	@Field
	@Indexed
	private String md5;

	@Field
	private String cloudStoragePath;

	@Field
	private String cloudChunkName;

	@Field
	private String containerName;
	
	/**
	 * A plain int with no bounds; the class never increments, decrements or clamps it, so any
	 * value a caller sets, including a negative one, is stored.
	 */
	@Field
	private int refCount;
	
	@Field
	private String productType;
	
	@Field
	private String userName;
	
	@Field
	private long chunkCreatedTime;
	
	@Field
	@Indexed
	private String deviceUUID;
	
	@Field
	private String destCollection;
	
	/**
	 * Defaults to false and stays false for loaded documents that lack the key.
	 */
	@Field
	private boolean globalDedup = false;
	

	public String getDestCollection() {
		return destCollection;
	}

	public void setDestCollection(String destCollection) {
		this.destCollection = destCollection;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getChunkCreatedTime() {
		return chunkCreatedTime;
	}

	public void setChunkCreatedTime(long chunkCreatedTime) {
		this.chunkCreatedTime = chunkCreatedTime;
	}

	public String getContainerName() {
		return containerName;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public String getCloudChunkName() {
		return cloudChunkName;
	}

	public void setCloudChunkName(String cloudChunkName) {
		this.cloudChunkName = cloudChunkName;
	}

	public int getRefCount() {
		return refCount;
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
public void setId(ObjectId id) {
	this.id = id;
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

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	/**
	 * Includes only id and md5 and labels the output ChunkDetail, so in logs two entries with the
	 * same md5 are told apart only by id.
	 */
	@Override
	public String toString() {
		return "ChunkDetail [id=" + id + ", md5=" + md5 + "]";
	}

	public ObjectId getId() {
		return id;
	}

	public boolean isGlobalDedup() {
		return globalDedup;
	}

	public void setGlobalDedup(boolean globalDedup) {
		this.globalDedup = globalDedup;
	}
	
}
