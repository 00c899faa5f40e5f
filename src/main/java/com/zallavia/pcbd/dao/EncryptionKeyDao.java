package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.EncryptionKey;

import java.util.List;

public interface EncryptionKeyDao {

	public void saveEncryptionKey(int tenantId, EncryptionKey encryptionKey);

	public List<EncryptionKey> getAllEncryptionKeys(int tenantId, String productType);

	public EncryptionKey getEncryptionKey(int tenantId, String productType);

	public EncryptionKey getKeyForDecrypt(int tenantId, long timeStamp, String productType);
}
