/*
 * Holds a backup policy's settings as a Spring Data MongoDB mapped class with only getters and
 * setters. Unlike OfficeBackupPolicy, it carries no @Document annotation, so no collection name is
 * fixed here, and it implements Serializable. Inline fields cover refresh, size, version,
 * chunking, compression, utilization and filtering settings. Privacy gateways, network
 * throttlings, cloud credentials and inclusion filters are @DBRef links to separately stored
 * documents. Setters store what they are given without checks, so null, zero and negative values
 * all pass through.
 */
package com.zallavia.pcbd.domain;

import com.zallavia.pcbd.util.mongodb.CascadeSave;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

public class Policy implements Serializable {

	/**
	 * Fixed at 1L. Java serialization refuses a stream whose recorded version differs, so change
	 * this only when older serialized copies should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	/**
	 * Declares a single-field index on the name; it is not unique, so duplicate names are
	 * accepted.
	 */
	@Field
	@Indexed
	private String policyName;
	
	@Field
	private String osType;

	@Field
	private String policyRefresh;

	@Field
	private String maxFileSize;

	@Field
	private boolean pftEnabled;

	@Field
	private int pftSize;

	@DBRef
	private List<PrivacyGateway> privacyGateways;

	@Field
	private int fileChunkableSize;

	@Field
	private boolean compressionEnabled;

	@DBRef
	@CascadeSave
	@Indexed
	private CloudCredentials cloudCredentials;

	@DBRef
	private List<NetworkThrottling> networkThrottlings;

	@Field
	private int maxVersions;

	@Field
	private int userSizeAllowed;

	/**
	 * A boxed Long, so it is null when unset, and assigning getCpuUtilization() to a long in that
	 * case throws NullPointerException. memoryUtilization below is a primitive and reads 0
	 * instead.
	 */
	@Field
	private Long cpuUtilization;

	@Field
	private long memoryUtilization;

	/**
	 * Also a nullable Long, as is nwFromPGToCloud, whereas OfficeBackupPolicy keeps its
	 * nwFromClientToPGMB figure as a double.
	 */
	@Field
	private Long nwFromClientToPG;

	@Field
	private Long nwFromPGToCloud;
	
	/**
	 * A single name here, whereas OfficeBackupPolicy keeps a list of names. inclusionFilter below
	 * is likewise one reference rather than a list.
	 */
	@Field
	private String filterInclusionName;
	
	
	  

	
	  @DBRef
	  @CascadeSave
	  private InclusionFilter inclusionFilter;
	
	  
	 
	/**
	 * A list, unlike inclusionFilter above, and declared as ArrayList, so the setter accepts only
	 * that type.
	 */
	@DBRef
	@CascadeSave
	private ArrayList<InclusionFilter> searchInclusionFilter;
	
	
	 

	
	@Field
	private String filterType;
	
	
	@Field
	private long lastModifiedTimestamp;
	
	@Field
	private boolean isDcmEnabled;
	
	@Field
	private boolean isContentIndexEnabled;
	
	/**
	 * A boolean flag, while dedup below holds a String; the class does not tie the two together.
	 */
	@Field
	private boolean isDeDuplicationEnabled;
	
	
	@Field
	private boolean cacheUsedData;
	
	@Field
	private String dedup;
	
	@Field
	private String searchFilterType;
	
	
	@Field
	private String shareDomainType;
	
	/**
	 * Stored inline as an array of strings. It stays null until set, so callers iterating it must
	 * check for null first.
	 */
	@Field
	private ArrayList<String> shareDomainIncExclusions;
	
	@Field
	private String searchAlgoForPg;
	
	
	
	
	
	public String getShareDomainType() {
		return shareDomainType;
	}

	public void setShareDomainType(String shareDomainType) {
		this.shareDomainType = shareDomainType;
	}

	

	public ArrayList<String> getShareDomainIncExclusions() {
		return shareDomainIncExclusions;
	}

	public void setShareDomainIncExclusions(ArrayList<String> shareDomainIncExclusions) {
		this.shareDomainIncExclusions = shareDomainIncExclusions;
	}

	public String getSearchFilterType() {
		return searchFilterType;
	}

	public void setSearchFilterType(String searchFilterType) {
		this.searchFilterType = searchFilterType;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public boolean isCacheUsedData() {
		return cacheUsedData;
	}

	public void setCacheUsedData(boolean cacheUsedData) {
		this.cacheUsedData = cacheUsedData;
	}

	public CloudCredentials getCloudCredentials() {
		return cloudCredentials;
	}

	public void setCloudCredentials(CloudCredentials cloudCredentials) {
		this.cloudCredentials = cloudCredentials;
	}

	public boolean isContentIndexEnabled() {
		return isContentIndexEnabled;
	}

	public void setContentIndexEnabled(boolean isContentIndexEnabled) {
		this.isContentIndexEnabled = isContentIndexEnabled;
	}

	public boolean isDeDuplicationEnabled() {
		return isDeDuplicationEnabled;
	}

	
	public void setDeDuplicationEnabled(boolean isDeDuplicationEnabled) {
		this.isDeDuplicationEnabled = isDeDuplicationEnabled;
	}

	public boolean isDcmEnabled() {
		return isDcmEnabled;
	}

	public void setDcmEnabled(boolean isDcmEnabled) {
		this.isDcmEnabled = isDcmEnabled;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	/**
	 * Returns the single referenced filter, or null when none has been set or loaded.
	 */
	public InclusionFilter getInclusionFilter() {
		return inclusionFilter;
	}

	public void setInclusionFilter(InclusionFilter inclusionFilter) {
		this.inclusionFilter = inclusionFilter;
	}


	public int getMaxVersions() {
		return maxVersions;
	}

	public void setMaxVersions(int maxVersions) {
		this.maxVersions = maxVersions;
	}

	public int getUserSizeAllowed() {
		return userSizeAllowed;
	}

	public void setUserSizeAllowed(int userSizeAllowed) {
		this.userSizeAllowed = userSizeAllowed;
	}

	public Long getCpuUtilization() {
		return cpuUtilization;
	}

	public void setCpuUtilization(Long cpuUtilization) {
		this.cpuUtilization = cpuUtilization;
	}

	public long getMemoryUtilization() {
		return memoryUtilization;
	}

	public void setMemoryUtilization(long memoryUtilization) {
		this.memoryUtilization = memoryUtilization;
	}

	public Long getNwFromClientToPG() {
		return nwFromClientToPG;
	}

	public void setNwFromClientToPG(Long nwFromClientToPG) {
		this.nwFromClientToPG = nwFromClientToPG;
	}

	public Long getNwFromPGToCloud() {
		return nwFromPGToCloud;
	}

	public void setNwFromPGToCloud(Long nwFromPGToCloud) {
		this.nwFromPGToCloud = nwFromPGToCloud;
	}

	public String getFilterInclusionName() {
		return filterInclusionName;
	}

	public void setFilterInclusionName(String filterInclusionName) {
		this.filterInclusionName = filterInclusionName;
	}

	public List<NetworkThrottling> getNetworkThrottlings() {
		return networkThrottlings;
	}

	public void setNetworkThrottlings(List<NetworkThrottling> networkThrottlings) {
		this.networkThrottlings = networkThrottlings;
	}

	public String getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public boolean isPftEnabled() {
		return pftEnabled;
	}

	public void setPftEnabled(boolean pftEnabled) {
		this.pftEnabled = pftEnabled;
	}

	public int getPftSize() {
		return pftSize;
	}

	public void setPftSize(int pftSize) {
		this.pftSize = pftSize;
	}

	/**
	 * Returns the live list. The references saved are whatever the list holds at save time, and
	 * each gateway in it must already have an id.
	 */
	public List<PrivacyGateway> getPrivacyGateways() {
		return privacyGateways;
	}

	public void setPrivacyGateways(List<PrivacyGateway> privacyGateways) {
		this.privacyGateways = privacyGateways;
	}

	public int getFileChunkableSize() {
		return fileChunkableSize;
	}

	public void setFileChunkableSize(int fileChunkableSize) {
		this.fileChunkableSize = fileChunkableSize;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public void setCompressionEnabled(boolean compressionEnabled) {
		this.compressionEnabled = compressionEnabled;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	 
	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}
	 

	public String getPolicyRefresh() {
		return policyRefresh;
	}

	public void setPolicyRefresh(String policyRefresh) {
		this.policyRefresh = policyRefresh;
	}

	public String getDedup() {
		return dedup;
	}

	public void setDedup(String dedup) {
		this.dedup = dedup;
	}
	
	public ArrayList<InclusionFilter> getSearchInclusionFilter() {
		return searchInclusionFilter;
	}

	public void setSearchInclusionFilter(ArrayList<InclusionFilter> searchInclusionFilter) {
		this.searchInclusionFilter = searchInclusionFilter;
	}

	public String getSearchAlgoForPg() {
		return searchAlgoForPg;
	}

	public void setSearchAlgoForPg(String searchAlgoForPg) {
		this.searchAlgoForPg = searchAlgoForPg;
	}
	
	
	
	
	
}
