/*
 * Parcelable holding one int, action, which writeToParcel writes and the Parcel constructor reads
 * back in the same single-int order; CREATOR rebuilds instances through that constructor, and
 * toString prints the value as "action:" followed by the number.
 */
package com.galreria.funny.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchInfo implements Parcelable {

    public static final Parcelable.Creator<LaunchInfo> CREATOR = new Creator<LaunchInfo>() {
        @Override
        public LaunchInfo createFromParcel(Parcel source) {
            return new LaunchInfo(source);
        }

        @Override
        public LaunchInfo[] newArray(int size) {
            return new LaunchInfo[size];
        }
    };

    public int action;

    public LaunchInfo() {
    }

    public LaunchInfo(Parcel source) {
        action = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "action:" + action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
    }
}
