/*
 * Carries one int through a Parcel so DownloadService can put it in a broadcast Intent.
 */
package com.dralanix.Grenergy.component.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Download progress as DownloadService reports it: 0 to 100 while the file comes in, 101 once it
 * is complete.
 */
public class Download implements Parcelable {

    private final int progress;

    public Download(int progress) {
        this.progress = progress;
    }

    /**
     * 101 marks the finished download, so a receiver must not read it as a percentage.
     */
    public int getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
    }

    /**
     * Reads the single int that writeToParcel wrote, so the two must stay in step.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source.readInt());
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
