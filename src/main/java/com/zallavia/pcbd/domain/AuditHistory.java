/*
 * Maps one record of a user action to a MongoDB document in the AUDIT_HISTORY collection, holding
 * who acted, the action, the objects it touched, a file path, a timestamp and extra text. It has
 * no logic: every field is read and written through a plain getter and setter, and Spring Data
 * converts the object to and from the stored document.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * This class is used for capturing Audit history for operations performed by user.
 *
 */
@Document(collection = "AUDIT_HISTORY")
@CompoundIndexes({
  // Serves queries that filter on actionByUserName, or on actionByUserName together with
  // actionUsingObject; by MongoDB prefix rules a filter on actionUsingObject alone cannot use this
  // index.
  @CompoundIndex(name = "actionByUserName_1_actionUsingObject_1", def = "{'actionByUserName' : 1, 'actionUsingObject':1}")
})
public class AuditHistory {

  // Left null on a new record, this is filled by Spring Data with a generated ObjectId when the
  // object is first saved.
  @Id
  @Field
  private ObjectId id;
  
  @Field
  private String actionByUserName;
  
  @Field
  private String action;
  
  @Field
  private String actionOnObject;
  
  @Field
  private String actionUsingObject;
  
  
  // Has its own single-field index, so range queries and sorts by time do not rely on the compound
  // index; the unit is whatever the caller supplies.
  @Field
  @Indexed
  private long timestamp;
  
  @Field
  private String fileCompletePath;
  
  @Field
  private String additionalInfo;
  
  // A primitive int, so a record whose type was never set reads back as 0.
  @Field
  private int actionType;
  
  @Field
  @Indexed
  private boolean isMiniCloud;

  @Field
  @Indexed
  private String mcName;

  
  
  public boolean isMiniCloud() {
    return isMiniCloud;
  }

  public void setMiniCloud(boolean isMiniCloud) {
    this.isMiniCloud = isMiniCloud;
  }

  public String getMcName() {
    return mcName;
  }

  public void setMcName(String mcName) {
    this.mcName = mcName;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getActionUsingObject() {
    return actionUsingObject;
  }

  public void setActionUsingObject(String actionUsingObject) {
    this.actionUsingObject = actionUsingObject;
  }

  public String getActionByUserName() {
    return actionByUserName;
  }

  public void setActionByUserName(String actionByUserName) {
    this.actionByUserName= actionByUserName;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getActionOnObject() {
    return actionOnObject;
  }

  public void setActionOnObject(String actionOnObject) {
    this.actionOnObject = actionOnObject;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getFileCompletePath() {
    return fileCompletePath;
  }

  public void setFileCompletePath(String fileCompletePath) {
    this.fileCompletePath = fileCompletePath;
  }

  public int getActionType() {
    return actionType;
  }

  public void setActionType(int actionType) {
    this.actionType = actionType;
  }
}
