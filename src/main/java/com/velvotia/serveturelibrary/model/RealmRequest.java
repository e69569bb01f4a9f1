/*
 * Holds a request's Realm row. The id, status, start time and job position are columns, and the
 * full request JSON is kept beside them. All are set by the five-argument constructor and read
 * through getters.
 */
package com.velvotia.serveturelibrary.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A request as kept in Realm: the fields queried on, and the whole request as JSON.
 */
public class RealmRequest extends RealmObject {

    /**
     * Realm keeps one row per id, which lets an update replace the existing row.
     */
    @PrimaryKey
    private int id;
    private int status;
    private Date requestDate;
    private String jobPosition;
    private String json;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public RealmRequest() {
    }

    public RealmRequest(int id, int status, Date requestDate, String jobPosition, String json) {
        this.id = id;
        this.status = status;
        this.requestDate = requestDate;
        this.jobPosition = jobPosition;
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getJson() {
        return json;
    }
}
