package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BlackListUser;

import java.util.List;

public interface BlackListUserDao {

    public void saveBlackListUser(int tenantId, BlackListUser user);

    public List<BlackListUser> getAllBlackListUsers(int tenantId);

    public BlackListUser getBlackListUserbyName(int instanceID, String userName,String domain);

    public void deleteBlackListUser(int instanceID,String userName,String domain);

    public void deleteBlackListUserByUserName(int tenantId, String userName);

    void updateBlackListUserWithCode(int instanceID, String userName, String domainName, String destDeviceName);

	void changeTargetAssignByUserName(int instanceID, String userName);
}
