/*
 * Declares access-token retrieval and storage, and folder and library creation and existence
 * checks against Office 365. Each folder or library call receives its base URL and token as
 * explicit String arguments. Token records can be fetched per account, or per account and user
 * name.
 */
package com.pg.dao;

import com.zallavia.pcbd.domain.MSGTokens;
import com.pg.element.PciAuthorizationTokenElement;

public interface Office365Dao {

	public  PciAuthorizationTokenElement getAccessToken(
			PciAuthorizationTokenElement pciAuthorizationTokenElement);
	
			
	
	/**
	 * Seven String parameters are positional, so argument order at call sites must match exactly;
	 * returns a boolean.
	 */
	public boolean createZallaViaFolderIfNotExists(
			String office365baseUrl, String token,String url, String emailId,
			String userName,String suffixFolderPath,String pbFolderName);
	
	public String getOdbFolderName(int accountId);
	
	public boolean createLibraryIfNotExists(String office365baseUrl,String token,String emailId,String libraryName,String folderPath);
	
	/**
	 * Stores both the access and refresh token for one account in a single call.
	 */
	public void updatePciAuthorizationTokensForServiceAcct(
			int accountId, String accessToken, String refreshToken);
			
	
	public boolean isFolderExists(String url,String token);
			
	public PciAuthorizationTokenElement getMSGTokenElement(
			int accountId, String userName);
	
	public MSGTokens getMSGTokens(int accountId);
}
