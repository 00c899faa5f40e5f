/*
 * Holds one backup policy as a Spring Data MongoDB document in the OFFICE_BACKUP_POLICY
 * collection. Its only logic is field defaults, plain getters and setters, and toString. Scalar
 * settings such as sharing flags, purge ages, limits and filter types are stored inline under
 * their Java field names. Schedules, backup and excluded folders, privacy gateways and inclusion
 * filters are held as @DBRef links to documents in other collections. No setter checks or copies
 * its argument, and each collection getter returns the stored instance, so callers share the
 * policy's lists and maps and can change them directly.
 */
package com.zallavia.pcbd.domain;

import com.zallavia.pcbd.util.mongodb.CascadeSave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "OFFICE_BACKUP_POLICY")
public class OfficeBackupPolicy {

	/**
	 * Mapped to MongoDB's _id and null on a new instance. A save with a null id inserts the
	 * document and fills in a generated ObjectId, while a save with an id already set replaces the
	 * document that has that id.
	 */
	@Id
	@Field
	private ObjectId id;

	@Field
	@Indexed
	private String policyName;
	
	@Field
	private String osType;
	
	@Field
	private String description;
	
	/**
	 * Stored as an embedded sub-document whose field names are the map keys, so each key must be a
	 * valid MongoDB field name.
	 */
	@Field
	private Map<String,String> emailsRestriction;
	
	@Field
	private Map<String,Boolean> menuOptions;
	
	public static enum TYPE {
		SHAREPOINT,ODB,EXCHANGE
	}
	/**
	 * Starts as an empty list, as does endpointDisabledUiPreferences below, so on a new instance
	 * the getter returns a list rather than null until a caller sets null.
	 */
	@Field  
	private ArrayList<String> endpointUiPreferences=new ArrayList<>();
	
	@Field  
	private ArrayList<String> endpointDisabledUiPreferences=new ArrayList<>();
	
	@Field
	private boolean isShareEnabled;

	@Field
	private boolean isComplexPassword;

	@Field
	private boolean shareExpireDateEnable;

	/**
	 * Explicitly false, which is also the default for a primitive boolean, so false is written
	 * unless setLegalHoldEnabled(true) is called.
	 */
	@Field
	private boolean legalHoldEnabled = false;
	
	@Field
	private boolean isAllowDownload;
	
	@Field
	private boolean webBasedLogin;
	
	@Field
	private String policyRefresh;

	@DBRef
	private List<Schedule> schedules;
 
	@Field
	private int maxVersions;

	@Field
	private String maxFileSize;

	@Field
	private int userSizeAllowed;

	@Field
	private String msAppBluKrypt;

	@DBRef
	private List<BackupFolders> backupFolders;
  
	/**
	 * Declared as ArrayList rather than List, so the accessors accept and return only ArrayList.
	 * Policy uses List for the same kind of gateway reference.
	 */
	@DBRef
	private ArrayList<PrivacyGateway> privacyGateways;

	@DBRef
	private List<ExcludedFolders> excludedFolders;
	
	/**
	 * Inline list of names kept alongside the inclusionFilter references below; nothing in this
	 * class keeps the two lists in step.
	 */
	@Field
	private ArrayList<String> filterInclusionName;
	
	  /**
	   * Stored as references to InclusionFilter documents and also tagged with CascadeSave from
	   * the project's mongodb utilities. searchInclusionFilter below carries the same pair of
	   * annotations.
	   */
	  @DBRef  
	  @CascadeSave
	private ArrayList<InclusionFilter> inclusionFilter;
	  
	  

		@DBRef
		@CascadeSave
		private ArrayList<InclusionFilter> searchInclusionFilter;
		
		@Field
		private	boolean isHighSecureShareEnabled;
		
		@Field
		private String searchAlgoForPg;
		
		@Field
		private boolean isBlocked;
		
		/**
		 * An int that reads 0 on a new instance and on a loaded document lacking the key; the same
		 * holds for the two mail ages that follow.
		 */
		@Field
		private int purgeDeletedFilesOlderThan;
		
		@Field
		private int purgeDeletedMailsOlderThan;
		
		@Field
		private int deletedMailsOlderThan;
		
		/**
		 * A double, so an unset value reads 0.0, whereas Policy keeps its network figures as
		 * nullable Long values.
		 */
		@Field
		private double nwFromClientToPGMB;
		
		@Field
		private String dedup;
		
		@Field
		private boolean isContentIndexEnabled;
		
		@Field
		private boolean isInPlaceMailArchiveEnabled;
		
		@Field
		private boolean isContactsEnabled;
		
		@Field
		private boolean isTasksEnabled;
		
		@Field
		private boolean canAdminRestore;
	
		/**
		 * Starts true, as does active below, so a new policy has both flags set until a setter
		 * clears them.
		 */
		@Field
		private boolean downloadAgent=true;
		
		@Field
		private long noOfDaysToKeepDeletedFiles;
		
		@Field
		private String filterType;
		
		@Field
		private String searchFilterType;
		
		@Field
		private boolean canAdminDelete;
		
		@Field
		private int noOfDevicesAllowed;
		
		@Field
		private boolean active=true;
		
		
		@Field
		private String policyType;
		
		@Field
		private Map<String,String> outlookFilters;
		
		/**
		 * Nothing in this class updates the timestamp. It changes only through
		 * setLastModifiedTimestamp and reads 0 until then.
		 */
		@Field
		private long lastModifiedTimestamp;
		
		public Map<String, String> getOutlookFilters() {
			return outlookFilters;
		}
		public void setOutlookFilters(Map<String, String> outlookFilters) {
			this.outlookFilters = outlookFilters;
		}
		public String getPolicyType() {
			return policyType;
		}
		public void setPolicyType(String policyType) {
			this.policyType = policyType;
		}

		public int getNoOfDevicesAllowed() {
			return noOfDevicesAllowed;
		}

		public void setNoOfDevicesAllowed(int noOfDevicesAllowed) {
			this.noOfDevicesAllowed = noOfDevicesAllowed;
		}

		public String getSearchFilterType() {
			return searchFilterType;
		}

		public void setSearchFilterType(String searchFilterType) {
			this.searchFilterType = searchFilterType;
		}

		public boolean isDownloadAgent() {
			return downloadAgent;
		}
		public boolean isInPlaceMailArchiveEnabled() {
			return isInPlaceMailArchiveEnabled;
		}

		public void setInPlaceMailArchiveEnabled(boolean isInPlaceMailArchiveEnabled) {
			this.isInPlaceMailArchiveEnabled = isInPlaceMailArchiveEnabled;
		}

		public boolean isContentIndexEnabled() {
			return isContentIndexEnabled;
		}

		public void setContentIndexEnabled(boolean isContentIndexEnabled) {
			this.isContentIndexEnabled = isContentIndexEnabled;
		}

		public String getDedup() {
			return dedup;
		}

		public boolean isContactsEnabled() {
			return isContactsEnabled;
		}

		public void setContactsEnabled(boolean isContactsEnabled) {
			this.isContactsEnabled = isContactsEnabled;
		}

		public boolean isTasksEnabled() {
			return isTasksEnabled;
		}

		public void setTasksEnabled(boolean isTasksEnabled) {
			this.isTasksEnabled = isTasksEnabled;
		}

		public void setDedup(String dedup) {
			this.dedup = dedup;
		}

		public int getDeletedMailsOlderThan() {
			return deletedMailsOlderThan;
		}

		public void setDeletedMailsOlderThan(int deletedMailsOlderThan) {
			this.deletedMailsOlderThan = deletedMailsOlderThan;
		}

		public double getNwFromClientToPGMB() {
			return nwFromClientToPGMB;
		}

		public void setNwFromClientToPGMB(double nwFromClientToPGMB) {
			this.nwFromClientToPGMB = nwFromClientToPGMB;
		}

		public int getPurgeDeletedFilesOlderThan() {
			return purgeDeletedFilesOlderThan;
		}

		public void setPurgeDeletedFilesOlderThan(int purgeDeletedFilesOlderThan) {
			this.purgeDeletedFilesOlderThan = purgeDeletedFilesOlderThan;
		}

		public int getPurgeDeletedMailsOlderThan() {
			return purgeDeletedMailsOlderThan;
		}

		public void setPurgeDeletedMailsOlderThan(int purgeDeletedMailsOlderThan) {
			this.purgeDeletedMailsOlderThan = purgeDeletedMailsOlderThan;
		}

		public boolean isBlocked() {
			return isBlocked;
		}
		
		public String getOsType() {
			return osType;
		}
	public void setOsType(String osType) {
			this.osType = osType;
		}
		public void setBlocked(boolean isBlocked) {
			this.isBlocked = isBlocked;
		}
	public String getSearchAlgoForPg() {
			return searchAlgoForPg;
		}
		public void setSearchAlgoForPg(String searchAlgoForPg) {
			this.searchAlgoForPg = searchAlgoForPg;
		}
	public boolean isHighSecureShareEnabled() {
			return isHighSecureShareEnabled;
		}
		public void setHighSecureShareEnabled(boolean isHighSecureShareEnabled) {
			this.isHighSecureShareEnabled = isHighSecureShareEnabled;
		}
		public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Returns the stored list itself, not a copy, so adding to it changes this policy.
		 */
		public ArrayList<String> getEndpointUiPreferences() {
		return endpointUiPreferences;
	}

	public void setEndpointUiPreferences(ArrayList<String> endpointUiPreferences) {
		this.endpointUiPreferences = endpointUiPreferences;
	}
	public ArrayList<String> getEndpointDisabledUiPreferences() {
		return endpointDisabledUiPreferences;
	}

	public void setEndpointDisabledUiPreferences(ArrayList<String> endpointDisabledUiPreferences) {
		this.endpointDisabledUiPreferences = endpointDisabledUiPreferences;
	}
	public boolean isWebBasedLogin() {
		return webBasedLogin;
	}

	public void setWebBasedLogin(boolean webBasedLogin) {
		this.webBasedLogin = webBasedLogin;
	}

	public String getPolicyRefresh() {
		return policyRefresh;
	}

	public void setPolicyRefresh(String policyRefresh) {
		this.policyRefresh = policyRefresh;
	}
	
	public Map<String, Boolean> getMenuOptions() {
		return menuOptions;
	}

	public void setMenuOptions(Map<String, Boolean> menuOptions) {
		this.menuOptions = menuOptions;
	}
	public boolean isShareExpireDateEnable() {
		return shareExpireDateEnable;
	}

	public void setShareExpireDateEnable(boolean shareExpireDateEnable) {
		this.shareExpireDateEnable = shareExpireDateEnable;
	}

	public boolean isShareEnabled() {
		return isShareEnabled;
	}

	public void setShareEnabled(boolean isShareEnabled) {
		this.isShareEnabled = isShareEnabled;
	}

	public boolean isComplexPassword() {
		return isComplexPassword;
	}

	public void setComplexPassword(boolean isComplexPassword) {
		this.isComplexPassword = isComplexPassword;
	}

	public boolean isAllowDownload() {
		return isAllowDownload;
	}

	public void setAllowDownload(boolean isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public boolean isLegalHoldEnabled() {
		return legalHoldEnabled;
	}

	public void setLegalHoldEnabled(boolean legalHoldEnabled) {
		this.legalHoldEnabled = legalHoldEnabled;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	/**
	 * Reports only the id and the policy name. The header ends in a newline, and both label and
	 * value pairs follow on one line separated by tabs. For a policy with no id and the name
	 * Default, the output is the header, then backupPolicyId, null, policyName, Default.
	 * StringBuilder.append prints a null id as null rather than failing.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("OfficeBackupPolicy: \n");
		sb.append("\t backupPolicyId\t\t").append(getId());
		sb.append("\t policyName\t\t").append(getPolicyName());
		return sb.toString();
	}

	/**
	 * Returns the stored map, which stays null until set or loaded because the field has no
	 * initializer.
	 */
	public Map<String, String> getEmailsRestriction() {
		return emailsRestriction;
	}

	public void setEmailsRestriction(Map<String, String> emailsRestriction) {
		this.emailsRestriction = emailsRestriction;
	}

	public boolean isCanAdminRestore() {
		return canAdminRestore;
	}

	public void setCanAdminRestore(boolean canAdminRestore) {
		this.canAdminRestore = canAdminRestore;
	}

	public void setDownloadAgent(boolean downloadAgent) {
		this.downloadAgent = downloadAgent;
	}

	public long getNoOfDaysToKeepDeletedFiles() {
		return noOfDaysToKeepDeletedFiles;
	}

	public void setNoOfDaysToKeepDeletedFiles(long noOfDaysToKeepDeletedFiles) {
		this.noOfDaysToKeepDeletedFiles = noOfDaysToKeepDeletedFiles;
	}

	public boolean isCanAdminDelete() {
		return canAdminDelete;
	}

	public void setCanAdminDelete(boolean canAdminDelete) {
		this.canAdminDelete = canAdminDelete;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	
	/**
	 * May return null on a new instance, unlike the two preference lists, since schedules has no
	 * initializer.
	 */
	public List<Schedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<Schedule> schedules) {
		this.schedules = schedules;
	}

	public int getMaxVersions() {
		return maxVersions;
	}

	public void setMaxVersions(int maxVersions) {
		this.maxVersions = maxVersions;
	}

	public String getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public int getUserSizeAllowed() {
		return userSizeAllowed;
	}

	public void setUserSizeAllowed(int userSizeAllowed) {
		this.userSizeAllowed = userSizeAllowed;
	}

	public String getMsAppBluKrypt() {
		return msAppBluKrypt;
	}

	public void setMsAppBluKrypt(String msAppBluKrypt) {
		this.msAppBluKrypt = msAppBluKrypt;
	}

	public List<BackupFolders> getBackupFolders() {
		return backupFolders;
	}

	public void setBackupFolders(List<BackupFolders> backupFolders) {
		this.backupFolders = backupFolders;
	}

	public ArrayList<PrivacyGateway> getPrivacyGateways() {
		return privacyGateways;
	}

	public void setPrivacyGateways(ArrayList<PrivacyGateway> privacyGateways) {
		this.privacyGateways = privacyGateways;
	}

	public List<ExcludedFolders> getExcludedFolders() {
		return excludedFolders;
	}

	public void setExcludedFolders(List<ExcludedFolders> excludedFolders) {
		this.excludedFolders = excludedFolders;
	}

	public ArrayList<String> getFilterInclusionName() {
		return filterInclusionName;
	}

	public void setFilterInclusionName(ArrayList<String> filterInclusionName) {
		this.filterInclusionName = filterInclusionName;
	}

	
	/**
	 * Returns the live list of referenced filters, so whatever it holds is stored as references
	 * when this policy is next saved.
	 */
	public ArrayList<InclusionFilter> getInclusionFilter() {
		return inclusionFilter;
	}

	public void setInclusionFilter(ArrayList<InclusionFilter> inclusionFilter) {
		this.inclusionFilter = inclusionFilter;
	}

	public ArrayList<InclusionFilter> getSearchInclusionFilter() {
		return searchInclusionFilter;
	}

	public void setSearchInclusionFilter(ArrayList<InclusionFilter> searchInclusionFilter) {
		this.searchInclusionFilter = searchInclusionFilter;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	
	

}
