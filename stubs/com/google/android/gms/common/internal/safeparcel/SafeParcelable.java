// Stand-in for the Play services parcelable marker (SafeParcelable).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
