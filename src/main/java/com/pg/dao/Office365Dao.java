package com.pg.dao;

import com.zallavia.pcbd.domain.MSGTokens;
import com.pg.element.PciAuthorizationTokenElement;

public interface Office365Dao {

	public  PciAuthorizationTokenElement getAccessToken(
			PciAuthorizationTokenElement pciAuthorizationTokenElement);
	
			
	
	public boolean createZallaViaFolderIfNotExists(
			String clientGraphUrl, String clouId,String userId, String folderName,
			String siteId,String libraryName,String accessToken);
	
	public String getOdbFolderName(int accountId);
	
	public boolean createLibraryIfNotExists(String clientGraphUrl,String clouId,String userId,String siteId,String accessToken);
	
	public void updatePciAuthorizationTokensForServiceAcct(
			int accountId, String accessToken, String refreshToken);
			
	
	public boolean isFolderExists(String cloudId,String path);
			
	public PciAuthorizationTokenElement getMSGTokenElement(
			int accountId, String token);
	
	public MSGTokens getMSGTokens(int accountId);
}
