/*
 * Carries a string-to-string map across a Parcel: writeToParcel writes it with writeMap, and
 * CREATOR rebuilds an instance through the private constructor, which reads the entries into a
 * fresh HashMap.
 */
package com.seldalia.play68appsdk.Lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the logged-in user's map from LoginActivity back to its caller.
 */
public class UserInfoParcelable implements Parcelable {
    public Map<String, String> map;

    public UserInfoParcelable() {
    }

    private UserInfoParcelable(Parcel in) {
        map = new HashMap<>();
        // String's class loader is the boot loader, which is enough for the string keys and values
        // this map holds.
        in.readMap(map, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoParcelable> CREATOR = new Creator<UserInfoParcelable>() {
        @Override
        public UserInfoParcelable createFromParcel(Parcel in) {
            return new UserInfoParcelable(in);
        }

        @Override
        public UserInfoParcelable[] newArray(int size) {
            return new UserInfoParcelable[size];
        }
    };
}
