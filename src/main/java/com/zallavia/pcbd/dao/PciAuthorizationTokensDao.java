/*
 * Declares storage for per-user authorization token records and cloud storage type records, scoped
 * by tenant id and usually a registered user name. Token records can be fetched by user ObjectId,
 * by user name, for a service account, or as a list.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.CloudStorageType;
import com.zallavia.pcbd.domain.MSGTokens;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;

import java.util.List;

import org.bson.types.ObjectId;

public interface PciAuthorizationTokensDao {

  public void savePciAuthorizationTokens(int tenantId,String registeredUserName,PciAuthorizationTokens pciAuthorizationTokens);

  public PciAuthorizationTokens getPciAuthorizationTokensForUserId(int tenantId,String registeredUserName,ObjectId userId);
  
  /**
   * Looks up by user name with no registered user name, unlike the ObjectId lookup above.
   */
  public PciAuthorizationTokens getPciAuthorizationTokensForUserName(int tenantId,String userName);

  public void saveCloudStorageType(int tenantId,String registeredUserName,CloudStorageType cloudStorageType);
  
  public CloudStorageType getCloudStorageTypeByName(int tenantId,String registeredUserName,String cloudStorageName);
  
  public PciAuthorizationTokens getPciAuthorizationTokensForServiceAccount(int tenantId,String registeredUserName);
  
  public List<PciAuthorizationTokens> getAllPciAuthorizationTokens(int tenantId,String registeredUserName);
  
  public void deletePciAuthorizationTokensForUserId(int tenantId,String registeredUserName,ObjectId userId);
  
  /**
   * Updates a record identified by user ObjectId, taking the access and refresh token values as
   * plain Strings.
   */
  public void updatePciAuthorizationTokensForUserId(int tenantId,String registeredUserName,ObjectId userId,String inviterAccessToken,String inviterRefreshToken);
  
  /**
   * Tenant-only lookups: this one returns a String token, the next returns a MSGTokens record.
   */
  public String getAccessTokenForODBBackup(int tenantId);
  
  public MSGTokens getMSGTokens(int tenantId);
  
}
