/*
 * Records one batch per document in PST_BATCH, tying a user name and device UUID to a file count
 * and a name; both identifying fields carry single-field indexes so queries filtering on either
 * can use an index.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "PST_BATCH")
public class PstBatch {
  @Id
  @Field
  private ObjectId id;
  
  @Indexed
  @Field
  private String userName;

  @Indexed
  @Field
  private String deviceUUID;
  
  /**
   * Kept as a String, so readers must parse it and nothing here rejects a non-numeric value.
   */
  @Field
  private String totalNoOfFiles;
  
  @Field
  private String pstName;

  public String getPstName() {
    return pstName; 
  }

  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getTotalNoOfFiles() {
    return totalNoOfFiles;
  }

  public void setTotalNoOfFiles(String totalNoOfFiles) {
    this.totalNoOfFiles = totalNoOfFiles;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("PstBatch: \n");
    sb.append("\t PstBatchId\t\t").append(id);
    return sb.toString();
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }
}
