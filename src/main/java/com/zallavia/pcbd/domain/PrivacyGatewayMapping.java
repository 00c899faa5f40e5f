/*
 * Persists one pairing of a gateway name with a replacement name as a document in the
 * PRIVACY_GATEWAY_MAPPING collection; the class holds only the two strings and the document id.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "PRIVACY_GATEWAY_MAPPING")
public class PrivacyGatewayMapping implements Serializable {

  /**
   * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  @Id
  @Field
  private ObjectId id;

  @Field
  private String gatewayName;
  
  @Field
  private String newGatewayName;

  public ObjectId getId() {
    return id;
  }

  public void setId(ObjectId id) {
    this.id = id;
  }

  public String getGatewayName() {
    return gatewayName;
  }

  public void setGatewayName(String gatewayName) {
    this.gatewayName = gatewayName;
  }

  public String getNewGatewayName() {
    return newGatewayName;
  }

  public void setNewGatewayName(String newGatewayName) {
    this.newGatewayName = newGatewayName;
  }  
  
}
