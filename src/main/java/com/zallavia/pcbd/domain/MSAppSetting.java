/*
 * Maps MS_APP_SETTING documents, each holding string settings for a client registration, its
 * endpoint URLs and a tenant id. Every field is copied unchanged to and from a key of the same
 * name, and the accessors do no validation, so malformed URLs or empty values pass through as
 * written.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "MS_APP_SETTING")
public class MSAppSetting {
    
    /**
     * Null until the document is saved; nothing in this class limits the collection to one
     * document.
     */
    @Id
    @Field
    private ObjectId id;
    
    @Field
    private String clientId;
    
    @Field
    private String clientRedirectURI;
    
    @Field
    private String portalURL;
    
    /**
     * Stored and returned as the plain string given to the setter; this class applies no encoding
     * or masking.
     */
    @Field
    private String clientSecretKey;
    
    @Field
    private String clientResourceURL;
    
    @Field
    private String clientTokenURL;
    
    @Field
    private String tenantId;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getClientTokenURL() {
		return clientTokenURL;
	}

	public void setClientTokenURL(String clientTokenURL) {
		this.clientTokenURL = clientTokenURL;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientRedirectURI() {
		return clientRedirectURI;
	}

	public void setClientRedirectURI(String clientRedirectURI) {
		this.clientRedirectURI = clientRedirectURI;
	}

	public String getPortalURL() {
		return portalURL;
	}

	public void setPortalURL(String portalURL) {
		this.portalURL = portalURL;
	}

	public String getClientSecretKey() {
		return clientSecretKey;
	}

	public void setClientSecretKey(String clientSecretKey) {
		this.clientSecretKey = clientSecretKey;
	}

	public String getClientResourceURL() {
		return clientResourceURL;
	}

	public void setClientResourceURL(String clientResourceURL) {
		this.clientResourceURL = clientResourceURL;
	}
	
}
