/*
 * Declares one delete keyed by device path, file name and user name.
 */
package com.zallavia.pcbd.dao;

public interface SharedFileImageDao {

  void deleteSharedFileImage(String devicePath, String fileName, String userName);
}
