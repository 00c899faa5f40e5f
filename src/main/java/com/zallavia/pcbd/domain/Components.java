package com.zallavia.pcbd.domain;

import java.util.Map;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "COMPONENT_PROPERTIES")
public class Components {
  @Field
  private String componentName;
  @Field
  private Map<String,String> componentsProperties;
  @Field
  private long noOfThreadsUsed;
  
  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public Map<String,String> getComponentsProperties() {
    return componentsProperties;
  }

  public void setComponentsProperties(Map<String,String> componentsProperties) {
    this.componentsProperties = componentsProperties;
  }

  public long getNoOfThreadsUsed() {
    return noOfThreadsUsed;
  }

  public void setNoOfThreadsUsed(long noOfThreadsUsed) {
    this.noOfThreadsUsed = noOfThreadsUsed;
  }
}
