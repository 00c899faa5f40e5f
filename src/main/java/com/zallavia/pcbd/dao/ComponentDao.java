/*
 * Declares lookups of Components, PrivacyGatewayMapping and MSAppSetting records for a tenant, and
 * an update of a gateway's used-thread count. getComponents takes the int tenant id second, after
 * the component name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Components;
import com.zallavia.pcbd.domain.MSAppSetting;
import com.zallavia.pcbd.domain.PrivacyGatewayMapping;

public interface ComponentDao {

	Components getComponents(String componentName, int tenantId);

	void updateComponentProperties(String gatewayName, int tenantId, long noOfThreadsUsed);

	PrivacyGatewayMapping getPrivacyGatewayMapping(int tenantId, String gatewayName);

	MSAppSetting getMSAppSettingsDetails(int tenantId);
}
