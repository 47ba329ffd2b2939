package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements com.google.android.gms.common.api.Result, SafeParcelable {
    public static final ni CREATOR = new ni();
    // Parcel format version
    final int c;
    public Status a;
    public List b;

    /**
     * New instances use parcel version 1; status and results stay null until assigned.
     */
    public hl$b() {
        c = 1;
    }

    /**
     * Keeps whatever version code the caller passes instead of forcing 1.
     */
    hl$b(int versionCode, Status status, List results) {
        this.c = versionCode;
        this.a = status;
        b = results;
    }

    @Override
    public Status getStatus() {
        return a;
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ni.a(this, parcel, flags);
    }
}
