package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * One document per stored chunk in CHUNK_DETAIL. Identity is the id alone: equals and hashCode
 * ignore md5, paths and counters.
 */
@Document(collection = "CHUNK_DETAIL")
public class ChunkDetail implements Serializable{
	
	/**
	 * A fixed value keeps older serialized instances readable after fields are added. Fields
	 * missing from the stream come back with their default values.
	 */
	private static final long serialVersionUID = -5872700031631240555L;
	@Id
	@Field
	private ObjectId id;
	/**
	 * Indexed so chunks can be found by checksum. The index is not unique, so several documents
	 * may carry the same md5.
	 */
	@Field
	@Indexed
	private String md5; // md5 checksum
	@Field
	private String cloudStoragePath;
	@Field
	private String cloudChunkName;
	@Field
	private String containerName;
	/**
	 * refCount and clientDedupRefCount are separate counters, and both start at 0 in a new object.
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
	private String encodedName;
	/**
	 * Indexed for per-device lookups, and also not unique.
	 */
	@Field
	@Indexed
	private String deviceUUID;
	@Field
	private String gatewayName;
	
	@Field
	private String fsPath;
	
	@Field
	private boolean preEntry;
	@Field 
	private int clientDedupRefCount;
	
	@Field 
	private boolean markDelete;
	
     @Field
     private long size;

	/**
	 * Both flags start false, which is the same as the primitive default.
	 */
	@Field
	private boolean deleteProcessStarted =  false;
	
	@Field
	private boolean chunkBusy  = false;
	@Field
	private int noOftimesChunkReferredForClientDedup;
	/**
	 * Starts null, not empty, until a list is set.
	 */
	@Field
	private ArrayList<String> backupBatchesRefdForClDedup;
	@Field
	private long lastRefrdTimeFrClDedup;
	   @Field
	     private String odbLoginId;
	   
	   @Field
	   private String driveId;
	   
	   
		@Field
		private String fileId;
		
		@Field
		private String odbItemId;

	@Field
	private boolean externalStorage;
	

	
	/**
	 * @return the driveId
	 */
	public String getDriveId() {
		return driveId;
	}

	/**
	 * @param driveId the driveId to set
	 */
	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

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
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the chunkCreatedTime
	 */
	public long getChunkCreatedTime() {
		return chunkCreatedTime;
	}

	/**
	 * @param chunkCreatedTime the chunkCreatedTime to set
	 */
	public void setChunkCreatedTime(long chunkCreatedTime) {
		this.chunkCreatedTime = chunkCreatedTime;
	}

	
	
	/**
	 * @return the containerName
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * @param containerName the containerName to set
	 */
	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/**
	 * @return the cloudChunkName
	 */
	public String getCloudChunkName() {
		return cloudChunkName;
	}

	/**
	 * @param cloudChunkName the cloudChunkName to set
	 */
	public void setCloudChunkName(String cloudChunkName) {
		this.cloudChunkName = cloudChunkName;
	}

	/**
	 * @return the refCount
	 */
	public int getRefCount() {
		return refCount;
	}

	/**
	 * @param refCount the refCount to set
	 */
	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	public void setId(ObjectId id) {
		this.id = id;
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
	 * Shows only id and md5, so logs leave out user, device and storage paths.
	 */
	@Override
	public String toString() {
		return "ChunkDetail [id=" + id + ", md5=" + md5 + "]" ;
	}
	
	
		

	/**
	 * @return the id
	 */
	public ObjectId getId() {
		return id;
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
	 * @return the clientDedupRefCount
	 */
	public int getClientDedupRefCount() {
		return clientDedupRefCount;
	}

	/**
	 * @param clientDedupRefCount the clientDedupRefCount to set
	 */
	public void setClientDedupRefCount(int clientDedupRefCount) {
		this.clientDedupRefCount = clientDedupRefCount;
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

	/**
	 * @return the preEntry
	 */
	public boolean isPreEntry() {
		return preEntry;
	}

	/**
	 * @param preEntry the preEntry to set
	 */
	public void setPreEntry(boolean preEntry) {
		this.preEntry = preEntry;
	}

	/**
	 * @return the fsPath
	 */
	public String getFsPath() {
		return fsPath;
	}

	/**
	 * @param fsPath the fsPath to set
	 */
	public void setFsPath(String fsPath) {
		this.fsPath = fsPath;
	}

	/**
	 * @return the markDelete
	 */
	public boolean isMarkDelete() {
		return markDelete;
	}

	/**
	 * @param markDelete the markDelete to set
	 */
	public void setMarkDelete(boolean markDelete) {
		this.markDelete = markDelete;
	}

	/**
	 * @return the chunkBusy
	 */
	public boolean isChunkBusy() {
		return chunkBusy;
	}

	/**
	 * @param chunkBusy the chunkBusy to set
	 */
	public void setChunkBusy(boolean chunkBusy) {
		this.chunkBusy = chunkBusy;
	}

	/**
	 * @return the noOftimesChunkReferredForClientDedup
	 */
	public int getNoOftimesChunkReferredForClientDedup() {
		return noOftimesChunkReferredForClientDedup;
	}

	/**
	 * @param noOftimesChunkReferredForClientDedup the noOftimesChunkReferredForClientDedup to set
	 */
	public void setNoOftimesChunkReferredForClientDedup(
			int noOftimesChunkReferredForClientDedup) {
		this.noOftimesChunkReferredForClientDedup = noOftimesChunkReferredForClientDedup;
	}

	/**
	 * @return the backupBatchesRefdForClDedup
	 */
	public ArrayList<String> getBackupBatchesRefdForClDedup() {
		return backupBatchesRefdForClDedup;
	}

	/**
	 * @param backupBatchesRefdForClDedup the backupBatchesRefdForClDedup to set
	 */
	public void setBackupBatchesRefdForClDedup(
			ArrayList<String> backupBatchesRefdForClDedup) {
		this.backupBatchesRefdForClDedup = backupBatchesRefdForClDedup;
	}

	/**
	 * @return the lastRefrdTimeFrClDedup
	 */
	public long getLastRefrdTimeFrClDedup() {
		return lastRefrdTimeFrClDedup;
	}

	/**
	 * @param lastRefrdTimeFrClDedup the lastRefrdTimeFrClDedup to set
	 */
	public void setLastRefrdTimeFrClDedup(long lastRefrdTimeFrClDedup) {
		this.lastRefrdTimeFrClDedup = lastRefrdTimeFrClDedup;
	}

	
	/**
	 * @return the odbLoginId
	 */
	public String getOdbLoginId() {
		return odbLoginId;
	}

	/**
	 * @param odbLoginId the odbLoginId to set
	 */
	public void setOdbLoginId(String odbLoginId) {
		this.odbLoginId = odbLoginId;
	}

	/**
	 * Uses only id, to match equals. A chunk with a null id hashes to 31 * 1 + 0 = 31. Setting the
	 * id after the object is in a HashSet or HashMap leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two objects are equal only if they have the exact same class and the same id. Two chunks
	 * whose ids are both null compare equal, so unsaved chunks collapse into one entry in a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChunkDetail other = (ChunkDetail) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getOdbItemId() {
		return odbItemId;
	}

	public void setOdbItemId(String odbItemId) {
		this.odbItemId = odbItemId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	

	public boolean isExternalStorage() {
		return externalStorage;
	}

	public void setExternalStorage(boolean externalStorage) {
		this.externalStorage = externalStorage;
	}
}
