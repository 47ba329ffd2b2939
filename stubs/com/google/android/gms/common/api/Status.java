// Stand-in for the Play services operation status (Status).
package com.google.android.gms.common.api;

public final class Status {
}
