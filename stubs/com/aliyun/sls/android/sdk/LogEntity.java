/*
 * Stand-in for the Aliyun Log Service Android SDK's LogEntity: one unsent log group as SLSDatabaseManager
 * keeps it.
 */
package com.aliyun.sls.android.sdk;

public class LogEntity {
    /** Row id in the database, set when the entity is read from it. */
    long id;
    private String endPoint;
    private String project;
    private String store;
    private String jsonString;
    Long timestamp;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
