/*
 * Holds a title and an ordered list of page paths and travels between screens as a Parcelable. The
 * parcel constructor reads the fields in the same order that writeToParcel writes them, title
 * first, so the two must change together.
 */
package com.yk.camera.excellentshooting.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of one or more page images, with a title.
 */
public class Photo implements Parcelable {
    private String title;
    /**
     * Starts empty so a new Photo has a list to add to; setPaths replaces it with the caller's own
     * list.
     */
    private List<String> paths = new ArrayList<>();

    public Photo() {
    }

    protected Photo(Parcel in) {
        title = in.readString();
        paths = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(paths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
