package com.velvotia.serveturelibrary.model;



/**
 * The requester's rating of a worker, from 1 to 5, with an optional comment.
 */
public class InterpreterReview extends JsonParcelable {

    private float rating;
    private String comment;

    public InterpreterReview(float rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }

    public static final Creator<InterpreterReview> CREATOR = creator(InterpreterReview.class);
}
