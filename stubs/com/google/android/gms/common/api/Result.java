// Stand-in for the Play services operation result (Result).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
