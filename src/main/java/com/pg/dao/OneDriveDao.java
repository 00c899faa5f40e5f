package com.pg.dao;

import com.pg.element.PciAuthorizationTokenElement;

public interface OneDriveDao {

	public String getOneDriveAccessToken(PciAuthorizationTokenElement element);

	public String getOrCreateZallaViaFolderId(String accessToken);
}
