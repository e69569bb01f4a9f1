/*
 * Holds one request as parsed from server JSON, with fields named by their SerializedName keys. It
 * moves between screens as JSON through JsonParcelable. saveOrUpdate stores it in Realm as a
 * RealmRequest carrying the id, status, start time, job position and full JSON, which
 * getRequestById parses back. Start and end times stay as the server's UTC text, and the date
 * methods parse them with SERVER_DATE and shift them into the device's time zone for display.
 */
package com.velvotia.serveturelibrary.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Date;
import java.util.List;

import io.realm.Realm;

/**
 * A request for a worker, or one shift of a job order. Dates come from the server in UTC as
 * "yyyy-MM-dd HH:mm:ss". The request travels between screens as its JSON.
 */
public class Request extends JsonParcelable {

    /**
     * Parses and prints in UTC whatever the device zone is: text 19:30:00 is read as 19:30 UTC,
     * and setRequestDate writes times back in the same form.
     */
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
    /**
     * Shared for Realm storage. Gson skips static fields, so this, SERVER_DATE and CREATOR never
     * enter the JSON.
     */
    private static final Gson GSON = new Gson();

    @SerializedName("request_id")
    private int requestId;
    @SerializedName("status_type")
    private int statusType;
    @SerializedName("when_type")
    private int whenType;
    @SerializedName("job_position")
    private String jobPosition;
    /**
     * Kept as the server's text and parsed again on each call. A null here makes the start-time
     * methods return null or an empty string.
     */
    @SerializedName("request_date")
    private String requestDate;
    @SerializedName("request_end_date")
    private String requestEndDate;
    private String location;
    private double latitude;
    private double longitude;
    @SerializedName("special_instructions")
    private String specialInstructions;
    private List<String> specialties;
    private List<String> vaccinations;
    private Interpreter interpreter;
    private List<Interpreter> interpreters;
    @SerializedName("provider_list")
    private List<Provider> providerList;
    @SerializedName("action_attributes")
    private ActionAttributes actionAttributes;
    @SerializedName("provider_id")
    private int providerId;
    @SerializedName("job_id")
    private int jobId;
    @SerializedName("job_instance_id")
    private int jobInstanceId;
    @SerializedName("job_order_id")
    private int jobOrderId;
    @SerializedName("is_bundled")
    private boolean bundled;
    @SerializedName("force_cancelled")
    private boolean forceCancelled;
    @SerializedName("requester_complete")
    private boolean requesterComplete;
    @SerializedName("interpreter_review")
    private InterpreterReview interpreterReview;

    /**
     * The request saved by saveOrUpdate, or null when none is saved under that id.
     */
    public static Request getRequestById(int requestId) {
        RealmRequest stored = findStored(requestId);
        return stored == null ? null : GSON.fromJson(stored.getJson(), Request.class);
    }

    /**
     * The status of the saved request, or -1 when none is saved under that id.
     */
    public static int getRequestStatus(int requestId) {
        RealmRequest stored = findStored(requestId);
        return stored == null ? -1 : stored.getStatus();
    }

    /**
     * Matches on the primary key, so at most one row can be found, and findFirst gives null when
     * there is none.
     */
    private static RealmRequest findStored(int requestId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(RealmRequest.class).equalTo("id", requestId).findFirst();
        } finally {
            realm.close();
        }
    }

    public void saveOrUpdate() {
        // A missing start date is stored as a null Date.
        DateTime dateTime = getRequestDateTime();
        // Only id, status, date and position get their own columns; everything else lives in the
        // JSON.
        final RealmRequest realmRequest = new RealmRequest(requestId, statusType,
                dateTime == null ? null : dateTime.toDate(), jobPosition, GSON.toJson(this));
        Realm realm = Realm.getDefaultInstance();
        try {
            // copyToRealmOrUpdate replaces any row with the same primary key, so saving a request
            // again overwrites the stored copy.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(realmRequest));
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes the device calendar events for this shift: those titled with the job position that
     * start when the request starts. Without calendar permission nothing is deleted.
     */
    public void removeFromCalendar(Context context) {
        DateTime start = getRequestDateTime();
        if (start == null || jobPosition == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Calendar DTSTART holds UTC millis, so the start instant's millis are matched as text
        // together with the exact title.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ?",
                new String[]{jobPosition, String.valueOf(start.getMillis())});
    }

    public void infoPrintStatus() {
        // Writes the id, status and when type to the info log under the tag Request.
        Log.i("Request", "Request " + requestId + ": status " + statusType + ", when type " + whenType);
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getWhenType() {
        return whenType;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public void setRequestDate(Date date) {
        // Prints the Date's instant in UTC to the second, so getRequestDateTime gives back the
        // same instant without its millis. In a UTC-5 zone, a local 14:30 is stored as 19:30:00.
        requestDate = date == null ? null : SERVER_DATE.print(date.getTime());
    }

    public DateTime getRequestDateTime() {
        // Joda throws IllegalArgumentException when the text doesn't match the pattern.
        return requestDate == null ? null : SERVER_DATE.parseDateTime(requestDate);
    }

    public DateTime getLocalRequestDateTime() {
        DateTime dateTime = getRequestDateTime();
        // Keeps the same instant and only moves its fields into the device zone.
        return dateTime == null ? null : dateTime.withZone(DateTimeZone.getDefault());
    }

    public DateTime getLocaleDateTime() {
        // Returns exactly what getLocalRequestDateTime returns.
        return getLocalRequestDateTime();
    }

    /**
     * The end, or the start when no end was sent, as local wall-clock time counted in UTC millis:
     * in a UTC-5 zone an end at 17:00 UTC gives the millis of 12:00 UTC.
     */
    public DateTime getRequestEndDateTime() {
        // An end date without a start still gives a result; with neither, the result is null.
        DateTime end = requestEndDate == null ? getLocalRequestDateTime()
                : SERVER_DATE.parseDateTime(requestEndDate).withZone(DateTimeZone.getDefault());
        return end == null ? null : end.toLocalDateTime().toDateTime(DateTimeZone.UTC);
    }

    /**
     * e.g. "05/01/2024", in the device's time zone.
     */
    public String getRequestDateString() {
        DateTime dateTime = getLocalRequestDateTime();
        // An empty string stands for no start date, here and in getRequestTime.
        return dateTime == null ? "" : dateTime.toString("MM/dd/yyyy");
    }

    /**
     * e.g. "02:30 PM", in the device's time zone.
     */
    public String getRequestTime() {
        DateTime dateTime = getLocalRequestDateTime();
        return dateTime == null ? "" : dateTime.toString("hh:mm a");
    }

    public String getLocation() {
        return location;
    }

    public LatLng getLatLng() {
        // Primitives default to 0, so a request without coordinates gives 0,0 rather than null,
        // unlike Interpreter.getLatLng.
        return new LatLng(latitude, longitude);
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public List<String> getSpecialties() {
        return specialties;
    }

    public List<String> getVaccinations() {
        return vaccinations;
    }

    /**
     * The worker hired for the request, or null while none is.
     */
    public Interpreter getInterpreter() {
        return interpreter;
    }

    /**
     * The workers offered for the request.
     */
    public List<Interpreter> getInterpreters() {
        return interpreters;
    }

    public List<Provider> getProviderList() {
        return providerList;
    }

    public ActionAttributes getActionAttributes() {
        return actionAttributes;
    }

    public int getProviderId() {
        return providerId;
    }

    public boolean isJob() {
        // jobId stays 0 when the JSON lacks job_id, so true means a nonzero job_id was sent.
        return jobId != 0;
    }

    public int getJobId() {
        return jobId;
    }

    public int getJobInstanceId() {
        return jobInstanceId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public boolean isBundled() {
        return bundled;
    }

    public boolean wasForceCancelled() {
        return forceCancelled;
    }

    public boolean isRequesterComplete() {
        return requesterComplete;
    }

    public void setInterpreterReview(InterpreterReview interpreterReview) {
        this.interpreterReview = interpreterReview;
    }

    /**
     * Reads back, as a Request, the JSON string that writeToParcel wrote.
     */
    public static final Creator<Request> CREATOR = creator(Request.class);
}
