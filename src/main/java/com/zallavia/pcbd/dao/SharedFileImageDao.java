package com.zallavia.pcbd.dao;

public interface SharedFileImageDao {

  void deleteSharedFileImage(String userName, String devicePath, String shareId);
}
