/*
 * Carries a status with a list of results as a parcelable result, and hands writing to a parcel to
 * the static method a on the CREATOR's class.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements com.google.android.gms.common.api.Result, SafeParcelable {
    public static final ni CREATOR = new ni();
    // Parcel format version
    final int versionCode;
    public Status status;
    public List results;

    /**
     * Fixes the version at 1 and leaves status and results null until they are assigned.
     */
    public hl$b() {
        versionCode = 1;
    }

    hl$b(int versionCode, Status status, List results) {
        this.versionCode = versionCode;
        this.status = status;
        this.results = results;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ni.a(this, parcel, flags);
    }
}
