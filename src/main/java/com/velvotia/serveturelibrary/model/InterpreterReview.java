package com.velvotia.serveturelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The requester's rating of a worker, from 1 to 5, with an optional comment.
 */
public class InterpreterReview implements Parcelable {

    private float rating;
    private String comment;

    public InterpreterReview(float rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<InterpreterReview> CREATOR = new Creator<InterpreterReview>() {
        @Override
        public InterpreterReview createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), InterpreterReview.class);
        }

        @Override
        public InterpreterReview[] newArray(int size) {
            return new InterpreterReview[size];
        }
    };
}
