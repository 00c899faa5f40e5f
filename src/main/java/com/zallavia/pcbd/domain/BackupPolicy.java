package com.zallavia.pcbd.domain;

import com.pg.element.PackElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "BACKUP_POLICY")
public class BackupPolicy extends Policy {

	@Field
	private String destination;

	@Field
	private boolean vssEnabled;

	@DBRef
	private ArrayList<BackupFolders> backupFolders;

	@DBRef
	private ArrayList<Schedule> schedules;

	/**
	 * Unlike backupFolders, schedules and excludedFolders, this starts as an empty list, so a
	 * newly built policy has no scripts rather than null. The setter can still store null.
	 */
	@DBRef
	private ArrayList<CalloutScript> calloutScripts = new ArrayList<CalloutScript>();

	@Field
	private boolean isStatisticsCollectorEnabled;

	/**
	 * Held as text, not a number, so any numeric use needs parsing.
	 */
	@Field
	private String statisticsRefresh;

	@Field
	private int crawlLimit;

	@Field
	private boolean legalHoldEnabled = false;
	
	@Field
	private boolean backupSystemFilesEnabled = false;

	@Field
	private String fullBackupSchedule;
	
	@Field
	private boolean isShareEnabled;

	@Field
	private boolean isComplexPassword;

	@Field
	private boolean shareExpireDateEnable;
	
	@Field
	private boolean isAllowDownload;
	
	@Field
	private boolean isHighSecureShareEnabled;
	
	@Field
	private boolean fullBackupEnabled;
	
	@Field
	private boolean alwaysFullBackupEnabled;
	
	@Field
	private long fullBackupStartDate;
	
	
	@Field
	private boolean canBackupHiddenFiles;
	
	@Field
	private boolean sqlbkpEnabled;
	
	@DBRef
	private ArrayList<ExcludedFolders> excludedFolders;
	
	@Field
	private boolean isBlocked ;
	
	/**
	 * Maps are embedded in the policy document. A null map is written as no key at all.
	 */
	@Field
	private Map<String, String> emailsRestriction;
	
	@Field
	private int cpuThrottling;
	

	@Field
	private Map<String, Boolean> menuOptions;
	
	/**
	 * A String, like statisticsRefresh, so readers must parse it and handle null or non-numeric
	 * text.
	 */
	@Field
	private String daysToWaitForNextBackup;
	
	@Field
	private int noOfDevicesAllowed;
	
	@Field
	private boolean canAdminRestore;
	
	@Field
	private long noOfDaysToKeepDeviceNotHeard;
	
	@Field
	private long noOfDaysToKeepDeletedFiles;
	
	@Field
	private boolean clientDedup;
	
	/**
	 * The three command strings are stored exactly as given. Nothing in this class checks or
	 * alters them.
	 */
	@Field
	private String preScanCommand;
	
	@Field
	private String preBackupCommand;
	
	@Field
	private String postBackupCommand;
	
	@Field
	private long maxFileSizeForBkpBatch;
	
	@Field
	private boolean rwDetectionEnabled = false;
     
     /**
      * Embedded in the policy document rather than referenced, so pack elements are written
      * together with the policy.
      */
     @Field
     private List<PackElement> packs;

	/**
	 * @return the canAdminRestore
	 */
	public boolean isCanAdminRestore() {
		return canAdminRestore;
	}

	/**
	 * @param canAdminRestore the canAdminRestore to set
	 */
	public void setCanAdminRestore(boolean canAdminRestore) {
		this.canAdminRestore = canAdminRestore;
	}

	/**
	 * @return the menuOptions
	 */
	public Map<String, Boolean> getMenuOptions() {
		return menuOptions;
	}

	/**
	 * @param menuOptions the menuOptions to set
	 */
	public void setMenuOptions(Map<String, Boolean> menuOptions) {
		this.menuOptions = menuOptions;
	}

	/**
	 * @return the shareExpireDateEnable
	 */
	public boolean isShareExpireDateEnable() {
		return shareExpireDateEnable;
	}

	/**
	 * @param shareExpireDateEnable the shareExpireDateEnable to set
	 */
	public void setShareExpireDateEnable(boolean shareExpireDateEnable) {
		this.shareExpireDateEnable = shareExpireDateEnable;
	}

	/**
	 * @return the isShareEnabled
	 */
	public boolean isShareEnabled() {
		return isShareEnabled;
	}

	/**
	 * @param isShareEnabled the isShareEnabled to set
	 */
	public void setShareEnabled(boolean isShareEnabled) {
		this.isShareEnabled = isShareEnabled;
	}

	/**
	 * @return the isComplexPassword
	 */
	public boolean isComplexPassword() {
		return isComplexPassword;
	}

	/**
	 * @param isComplexPassword the isComplexPassword to set
	 */
	public void setComplexPassword(boolean isComplexPassword) {
		this.isComplexPassword = isComplexPassword;
	}

	/**
	 * @return the isAllowDownload
	 */
	public boolean isAllowDownload() {
		return isAllowDownload;
	}

	/**
	 * @param isAllowDownload the isAllowDownload to set
	 */
	public void setAllowDownload(boolean isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	/**
	 * @return the isHighSecureShareEnabled
	 */
	public boolean isHighSecureShareEnabled() {
		return isHighSecureShareEnabled;
	}

	/**
	 * @param isHighSecureShareEnabled the isHighSecureShareEnabled to set
	 */
	public void setHighSecureShareEnabled(boolean isHighSecureShareEnabled) {
		this.isHighSecureShareEnabled = isHighSecureShareEnabled;
	}

	/**
	 * @return the calloutScripts
	 */
	public ArrayList<CalloutScript> getCalloutScripts() {
		// Returns the stored list itself, as the other list and map getters do, so a caller's
		// changes alter this policy directly.
		return calloutScripts;
	}

	/**
	 * @param calloutScripts
	 *            the calloutScripts to set
	 */
	public void setCalloutScripts(ArrayList<CalloutScript> calloutScripts) {
		this.calloutScripts = calloutScripts;
	}

	/**
	 * @return the fullBackupSchedule
	 */
	public String getFullBackupSchedule() {
		return fullBackupSchedule;
	}

	/**
	 * @param fullBackupSchedule
	 *            the fullBackupSchedule to set
	 */
	public void setFullBackupSchedule(String fullBackupSchedule) {
		this.fullBackupSchedule = fullBackupSchedule;
	}

	/**
	 * @return the legalHoldEnabled
	 */
	public boolean isLegalHoldEnabled() {
		return legalHoldEnabled;
	}

	/**
	 * @param legalHoldEnabled
	 *            the legalHoldEnabled to set
	 */
	public void setLegalHoldEnabled(boolean legalHoldEnabled) {
		this.legalHoldEnabled = legalHoldEnabled;
	}
	
	

	/**
	 * @return the backupSystemFilesEnabled
	 */
	public boolean isBackupSystemFilesEnabled() {
		return backupSystemFilesEnabled;
	}

	/**
	 * @param backupSystemFilesEnabled the backupSystemFilesEnabled to set
	 */
	public void setBackupSystemFilesEnabled(boolean backupSystemFilesEnabled) {
		this.backupSystemFilesEnabled = backupSystemFilesEnabled;
	}

	/**
	 * @return the crawlLimit
	 */
	public int getCrawlLimit() {
		return crawlLimit;
	}

	/**
	 * @param crawlLimit
	 *            the crawlLimit to set
	 */
	public void setCrawlLimit(int crawlLimit) {
		this.crawlLimit = crawlLimit;
	}

	/**
	 * @return the statisticsRefresh
	 */
	public String getStatisticsRefresh() {
		return statisticsRefresh;
	}

	/**
	 * @param statisticsRefresh
	 *            the statisticsRefresh to set
	 */
	public void setStatisticsRefresh(String statisticsRefresh) {
		this.statisticsRefresh = statisticsRefresh;
	}

	/**
	 * @return the isStatisticsCollectorEnabled
	 */
	public boolean isStatisticsCollectorEnabled() {
		return isStatisticsCollectorEnabled;
	}

	/**
	 * @param isStatisticsCollectorEnabled
	 *            the isStatisticsCollectorEnabled to set
	 */
	public void setStatisticsCollectorEnabled(
			boolean isStatisticsCollectorEnabled) {
		this.isStatisticsCollectorEnabled = isStatisticsCollectorEnabled;
	}

	/**
	 * @return the backupFolders
	 */
	public ArrayList<BackupFolders> getBackupFolders() {
		return backupFolders;
	}

	/**
	 * @param backupFolders
	 *            the backupFolders to set
	 */
	public void setBackupFolders(ArrayList<BackupFolders> backupFolders) {
		this.backupFolders = backupFolders;
	}

	/**
	 * @return the schedules
	 */
	public ArrayList<Schedule> getSchedules() {
		return schedules;
	}

	/**
	 * @param schedules
	 *            the schedules to set
	 */
	public void setSchedules(ArrayList<Schedule> schedules) {
		this.schedules = schedules;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param destination
	 *            the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * @return the vssEnabled
	 */
	public boolean isVssEnabled() {
		return vssEnabled;
	}

	/**
	 * @param vssEnabled
	 *            the vssEnabled to set
	 */
	public void setVssEnabled(boolean vssEnabled) {
		this.vssEnabled = vssEnabled;
	}

	/**
	 * @return the fullBackupEnabled
	 */
	public boolean isFullBackupEnabled() {
		return fullBackupEnabled;
	}

	/**
	 * @param fullBackupEnabled the fullBackupEnabled to set
	 */
	public void setFullBackupEnabled(boolean fullBackupEnabled) {
		this.fullBackupEnabled = fullBackupEnabled;
	}

	/**
	 * @return the fullBackupStartDate
	 */
	public long getFullBackupStartDate() {
		return fullBackupStartDate;
	}

	/**
	 * @param fullBackupStartDate the fullBackupStartDate to set
	 */
	public void setFullBackupStartDate(long fullBackupStartDate) {
		this.fullBackupStartDate = fullBackupStartDate;
	}
	
	

	/**
	 * @return the excludedFolders
	 */
	public ArrayList<ExcludedFolders> getExcludedFolders() {
		return excludedFolders;
	}

	/**
	 * @param excludedFolders the excludedFolders to set
	 */
	public void setExcludedFolders(ArrayList<ExcludedFolders> excludedFolders) {
		this.excludedFolders = excludedFolders;
	}

	/**
	 * Prints only the id and name on one tab-separated line after the header. Settings, commands
	 * and email restrictions stay out of log output.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder("BackupPolicy: \n");
		buffer.append("\t backupPolicyId\t\t").append(getId());
		buffer.append("\t policyName\t\t").append(getPolicyName());
		return buffer.toString();
	}

	/**
	 * @return the canBackupHiddenFiles
	 */
	public boolean isCanBackupHiddenFiles() {
		return canBackupHiddenFiles;
	}

	/**
	 * @param canBackupHiddenFiles the canBackupHiddenFiles to set
	 */
	public void setCanBackupHiddenFiles(boolean canBackupHiddenFiles) {
		this.canBackupHiddenFiles = canBackupHiddenFiles;
	}

	/**
	 * @return the isBlocked
	 */
	public boolean isBlocked() {
		return isBlocked;
	}

	/**
	 * @param isBlocked the isBlocked to set
	 */
	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}
	

	/**
	 * @return the emailsRestriction
	 */
	public Map<String, String> getEmailsRestriction() {
		return emailsRestriction;
	}

	/**
	 * @param emailsRestriction the emailsRestriction to set
	 */
	public void setEmailsRestriction(Map<String, String> emailsRestriction) {
		this.emailsRestriction = emailsRestriction;
	}

	/**
	 * @return the cpuThrottling
	 */
	public int getCpuThrottling() {
		return cpuThrottling;
	}

	/**
	 * @param cpuThrottling the cpuThrottling to set
	 */
	public void setCpuThrottling(int cpuThrottling) {
		this.cpuThrottling = cpuThrottling;
	}

	/**
	 * @return the daysToWaitForNextBackup
	 */
	public String getDaysToWaitForNextBackup() {
		return daysToWaitForNextBackup;
	}

	/**
	 * @param daysToWaitForNextBackup the daysToWaitForNextBackup to set
	 */
	public void setDaysToWaitForNextBackup(String daysToWaitForNextBackup) {
		this.daysToWaitForNextBackup = daysToWaitForNextBackup;
	}

	/**
	 * @return the noOfDevicesAllowed
	 */
	public int getNoOfDevicesAllowed() {
		return noOfDevicesAllowed;
	}

	/**
	 * @param noOfDevicesAllowed the noOfDevicesAllowed to set
	 */
	public void setNoOfDevicesAllowed(int noOfDevicesAllowed) {
		this.noOfDevicesAllowed = noOfDevicesAllowed;
	}

	/**
	 * @return the alwaysFullBackupEnabled
	 */
	public boolean isAlwaysFullBackupEnabled() {
		return alwaysFullBackupEnabled;
	}

	/**
	 * @param alwaysFullBackupEnabled the alwaysFullBackupEnabled to set
	 */
	public void setAlwaysFullBackupEnabled(boolean alwaysFullBackupEnabled) {
		this.alwaysFullBackupEnabled = alwaysFullBackupEnabled;
	}

	/**
	 * @return the noOfDaysToKeepDeviceNotHeard
	 */
	public long getNoOfDaysToKeepDeviceNotHeard() {
		return noOfDaysToKeepDeviceNotHeard;
	}

	/**
	 * @param noOfDaysToKeepDeviceNotHeard the noOfDaysToKeepDeviceNotHeard to set
	 */
	public void setNoOfDaysToKeepDeviceNotHeard(long noOfDaysToKeepDeviceNotHeard) {
		this.noOfDaysToKeepDeviceNotHeard = noOfDaysToKeepDeviceNotHeard;
	}

	/**
	 * @return the noOfDaysToKeepDeletedFiles
	 */
	public long getNoOfDaysToKeepDeletedFiles() {
		return noOfDaysToKeepDeletedFiles;
	}

	/**
	 * @param noOfDaysToKeepDeletedFiles the noOfDaysToKeepDeletedFiles to set
	 */
	public void setNoOfDaysToKeepDeletedFiles(long noOfDaysToKeepDeletedFiles) {
		this.noOfDaysToKeepDeletedFiles = noOfDaysToKeepDeletedFiles;
	}

	/**
	 * @return the sqlbkpEnabled
	 */
	public boolean isSqlbkpEnabled() {
		return sqlbkpEnabled;
	}

	/**
	 * @param sqlbkpEnabled the sqlbkpEnabled to set
	 */
	public void setSqlbkpEnabled(boolean sqlbkpEnabled) {
		this.sqlbkpEnabled = sqlbkpEnabled;
	}

	public boolean isClientDedup() {
		return clientDedup;
	}

	public void setClientDedup(boolean clientDedup) {
		this.clientDedup = clientDedup;
	}

	public long getMaxFileSizeForBkpBatch() {
		return maxFileSizeForBkpBatch;
	}

	public void setMaxFileSizeForBkpBatch(long maxFileSizeForBkpBatch) {
		this.maxFileSizeForBkpBatch = maxFileSizeForBkpBatch;
	}

	
	public String getPreScanCommand() {
		return preScanCommand;
	}

	public void setPreScanCommand(String preScanCommand) {
		this.preScanCommand = preScanCommand;
	}

	public String getPreBackupCommand() {
		return preBackupCommand;
	}

	public void setPreBackupCommand(String preBackupCommand) {
		this.preBackupCommand = preBackupCommand;
	}

	public String getPostBackupCommand() {
		return postBackupCommand;
	}

	public void setPostBackupCommand(String postBackupCommand) {
		this.postBackupCommand = postBackupCommand;
	}

	public boolean isRwDetectionEnabled() {
		return rwDetectionEnabled;
	}

	public void setRwDetectionEnabled(boolean rwDetectionEnabled) {
		this.rwDetectionEnabled = rwDetectionEnabled;
	}

     /**
      * Never returns null. An unset list yields a fresh empty list that is not kept, so adding to
      * it changes nothing; build a list and pass it to setPacks instead.
      */
     public List<PackElement> getPacks() {
          return packs != null ? packs : new ArrayList<>();
     }

     public void setPacks(List<PackElement> packs) {
          this.packs = packs;
     }

   
	
}
