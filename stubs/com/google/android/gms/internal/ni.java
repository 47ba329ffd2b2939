// Stand-in for the Play services parcel writer of hl$b (its CREATOR).
package com.google.android.gms.internal;

import android.os.Parcel;

public class ni {
    public static void a(hl$b result, Parcel parcel, int flags) {
        parcel.writeInt(result.versionCode);
    }
}
