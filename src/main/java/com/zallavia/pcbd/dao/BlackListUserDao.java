/*
 * Declares storage for BlackListUser entries. It can save and list them, look them up and delete
 * them by user name plus local host, delete them by user name alone, and run two updates keyed by
 * user name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BlackListUser;

import java.util.List;

public interface BlackListUserDao {

    public void saveBlackListUser(int tenantId, BlackListUser user);

    public List<BlackListUser> getAllBlackListUsers(int tenantId);

    public BlackListUser getBlackListUserbyName(int instanceID, String userName,String localHost);

    public void deleteBlackListUser(int instanceID,String userName,String localHost);

    public void deleteBlackListUserByUserName(int tenantId, String userName);

    void updateBlackListUserWithCode(int instanceID, String userName, String gatewayName, String code);

	void changeTargetAssignByUserName(int instanceID, String userName);
}
