package com.pg.helper.constant;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Settings of privacygateway.properties; a Java system property of the same
 * name overrides a value.
 */
public class PCHelperConstant {

	private static final Properties PROPERTIES = loadProperties();

	private static long pgOverloadLimit;

	private static String officeThreadsValue;

	public enum REVISION_STATUS {
		MODIFIED, DELETED, ADDED, RESTORED
	}

	private PCHelperConstant() {
	}

	private static Properties loadProperties() {
		try {
			return PropertiesLoaderUtils.loadProperties(new ClassPathResource("privacygateway.properties"));
		} catch (IOException e) {
			throw new IllegalStateException("privacygateway.properties can't be read", e);
		}
	}

	private static String getProperty(String name) {
		return System.getProperty(name, PROPERTIES.getProperty(name, ""));
	}

	public static String getComponentName() {
		return getProperty("componentName");
	}

	public static int getQueryLimit() {
		return Integer.parseInt(getProperty("queryLimit"));
	}

	public static long getPGOverloadLimit() {
		return pgOverloadLimit;
	}

	public static void setPGOverloadLimit(String pgOverloadLimit) {
		PCHelperConstant.pgOverloadLimit = Long.parseLong(pgOverloadLimit);
	}

	public static void setOfficeThreadsValue(String officeThreadsValue) {
		PCHelperConstant.officeThreadsValue = officeThreadsValue;
	}

	public static boolean isBackupCollectionQueryRequired() {
		return Boolean.parseBoolean(getProperty("backupCollectionQueryRequired"));
	}

	public static String getPropertyValueDBHost1() {
		return getProperty("dbHost1");
	}

	public static String getPropertyValueDBPort1() {
		return getProperty("dbPort1");
	}

	public static String getPropertyValueDBHost2() {
		return getProperty("dbHost2");
	}

	public static String getPropertyValueDBPort2() {
		return getProperty("dbPort2");
	}

	public static String getPropertyValueDBHost3() {
		return getProperty("dbHost3");
	}

	public static String getPropertyValueDBPort3() {
		return getProperty("dbPort3");
	}

	public static String getProxyHost() {
		return getProperty("proxyHost");
	}

	public static int getProxyPort() {
		return Integer.parseInt(getProperty("proxyPort"));
	}

	public static String getProxyUserName() {
		return getProperty("proxyUserName");
	}

	public static String getProxyPassword() {
		return getProperty("proxyPassword");
	}

	/** The SharePoint personal site of a user: john.doe@contoso.com has <baseUrl>/personal/john_doe_contoso_com. */
	public static String getPersonalSite(String baseUrl, String emailId) {
		return baseUrl + "/personal/" + emailId.replaceAll("[@.]", "_");
	}

	public static String getCreateFolderUrl(String baseUrl, String emailId) {
		return getPersonalSite(baseUrl, emailId) + "/_api/files";
	}
}
