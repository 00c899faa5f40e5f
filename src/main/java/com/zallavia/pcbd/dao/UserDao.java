/*
 * Declares storage operations for user records within a tenant. They cover saving, updating and
 * deleting users, lookups by name, email or ObjectId, paged and filtered listings, counts of
 * present users, and reads of the backup, sync and office backup policies tied to users. Interface
 * methods are implicitly public, so those written without the modifier are just as visible as the
 * rest.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.SyncPolicy;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.bson.types.ObjectId;

public interface UserDao {

  /**
   * Returns a User, as updateUser does, rather than void.
   */
  public User saveUser(int tenantId, String userName, User user);

  public List<User> getAllUsers(int tenantId, String userName);

  /**
   * getAllUsers is overloaded four ways: by user name alone, with an int page number, with a list
   * of names, and by a list of ObjectIds without a user name.
   */
  public List<User> getAllUsers(int tenantId, String userName, int pageNumber);

  public User getUserInfo(int tenantId, String userName, String email);

  public User getUserInfoByName(int tenantId, String name, String userName);

  public User updateUser(int tenantId, String userName, User user);

  public void deleteUser(int tenantId, String userName, User user);

  public void deleteUsers(int tenantId, String userName, List<String> names);

  public List<User> getAllUsers(int tenantId, String userName, List<String> names);

  public long countOfPresentUsers(int tenantId, String userName);

  /**
   * Overload that counts by storage path and a network storage flag instead of a user name.
   */
  public long countOfPresentUsers(int tenantId, String storagePath, boolean networkStoragePath);

  public long countOfPresentSyncUsers(int tenantId, String userName, boolean netWorkStorage);

  public long countOfPresentBackupUsers(int tenantId, String userName, boolean netWorkStorage);

  public List<User> getAllAdmins(int tenantId, String userName);

  public List<User> getAllShareEnabledActiveUsers(int tenantId, String name);

  public void saveFailedLogin(int tenantId, String userName, FailedLogin failedLogin);

  List<User> searchUsers(int tenantId, List<String> names);

  List<User> getUsersNotConnectedToDevice(int tenantId, List<ObjectId> userOids);

  void updateUserPolicy(int tenantId, String userName, ObjectId backupPolicyId);

  /**
   * Overload adding an int day count to the ObjectId list filter.
   */
  List<User> getUsersNotConnectedToDevice(int tenantId, List<ObjectId> userOids, int days);

  List<User> getAllDeletedUsersById(int tenantId, String userName, List<ObjectId> userOids);

  List<User> getAllActiveUsers(int tenantId);

  List<User> getAllUsers(int tenantId, List<ObjectId> userOids);

  /**
   * Returns a boolean for an email within one tenant.
   */
  boolean checkIfEmailAlreadyExists(int tenantId, String email);

  List<User> getAllUsersForNames(int tenantId, List<String> names);

  User getUserByName(int tenantId, String userName);

  public User getAdminUserWithServerBackupEnabled(int tenantId);

  public List<User> searchUsersByEmail(int tenantId, List<String> userNames);

  public User getUserDetailsForEmail(int tenantId, String senderEmail);

  public void updateUserStoragePath(int tenantId, String name, String userStoragePath, boolean isNetworkStorage);

  public List<User> getAllUser(int tenantId);

  public String getSyncPolicyNameByUserName(int tenantId, String registeredUserName);

  public List<User> getAllUsersForPolicy(int tenantId, String name);

  /**
   * Takes the office backup policy id as a String, not an ObjectId.
   */
  public List<User> getAllUsersForOfficeBackupPolicy(int tenantId, String registeredUserName, String id);

  public BackupPolicy getBackupPolicyByPolicyName(int tenantId, String backupPolicyName);
  
  public SyncPolicy getSyncPolicyByPolicyName(int tenantId, String syncPolicyName);

  public void updateFailedMailBox(int tenantId, String name);

  public OfficeBackupPolicy getOfficeBackupPolicyForUserName(int tenantId, String registeredUserName, String policyName);

  public OfficeBackupPolicy getOfficeBackupPolicyForPolicyName(int tenantId, String registeredUserName, String policyName);

  public List<User> getAllSitesForOfficeBackupPolicy(int tenantId, String policyName);

  public User getUserSite(int tenantId, String objectId);

  /**
   * Like getAllActiveUsers, filtered by tenant id alone.
   */
  List<User> getAllBlockedUsers(int tenantId);

}
