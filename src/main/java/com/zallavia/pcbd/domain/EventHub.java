/*
 * Maps each EVENT_HUB document to one event; every field is an independent value that Spring Data
 * MongoDB copies to and from a key of the same name, and the accessors add no logic.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * This POJO is used to persist an action and its status.
 *
 */
@Document(collection = "EVENT_HUB")
@CompoundIndexes({@CompoundIndex(name = "userName_1_deviceUUID_1_action_1",
        def = "{'actionToUserName' : 1, 'actionToDeviceUUID':1, 'action':1}")
})
public class EventHub{
    
    @Id
    @Field
    private ObjectId id;
    
    @Field
    private String actionBy;
    
    // The class-level compound index orders actionToUserName, then actionToDeviceUUID, then
    // action, so queries filtering on the user name alone, user and device, or all three can use
    // it, while a query on device or action alone cannot.
    @Field
    private String actionToUserName;
 
    @Field
    private String actionToDeviceUUID;
    
    @Field
    private String action;
    
    // actionStatus and action are free strings; matching them in a query needs the exact spelling
    // and case the writer stored.
    @Field
    private String actionStatus;
    
    // Typed as String, not ODSTATUS, so the mapping stores whatever text is set; writing
    // ODSTATUS.RESTORE_STARTED.name() stores "RESTORE_STARTED", and any other spelling will not
    // equal the constants' names.
    @Field
    private String odStatus;
    
    @Field
    private String blukryptName;
    
    // Defaults to 0 on a new instance and when the key is absent; nothing here changes it when
    // other fields change, so writers set it themselves.
    @Field
    private long lastUpdatedTime;

    public static enum ODSTATUS {
        STARTED, PROCESSED, RESTORE_STARTED
    }

    /**
	 * @return the blukryptName
	 */
	public String getBlukryptName() {
		return blukryptName;
	}

	/**
	 * @param blukryptName the blukryptName to set
	 */
	public void setBlukryptName(String blukryptName) {
		this.blukryptName = blukryptName;
	}

	/**
	 * @return the lastUpdatedTime
	 */
	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	/**
	 * @param lastUpdatedTime the lastUpdatedTime to set
	 */
	public void setLastUpdatedTime(long lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public String getOdStatus() {
        return odStatus;
    }

    public void setOdStatus(String odStatus) {
        this.odStatus = odStatus;
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public String getActionBy() {
        return actionBy;
    }

    public void setActionBy(String actionBy) {
        this.actionBy = actionBy;
    }

    public String getActionToUserName() {
        return actionToUserName;
    }

    public void setActionToUserName(String actionToUserName) {
        this.actionToUserName = actionToUserName;
    }

    public String getActionToDeviceUUID() {
        return actionToDeviceUUID;
    }

    public void setActionToDeviceUUID(String actionToDeviceUUID) {
        this.actionToDeviceUUID = actionToDeviceUUID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }
}
