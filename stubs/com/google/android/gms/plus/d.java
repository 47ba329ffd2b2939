// Stand-in for the Google+ API entry point (Plus): its API and sign-in scope.
package com.google.android.gms.plus;

public final class d {
    public static final String c = "Plus.API";
    public static final String d = "https://www.googleapis.com/auth/plus.login";
}
