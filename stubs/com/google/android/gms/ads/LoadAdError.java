// Stand-in for the mobile ads SDK's load error: no ad network here, so every load ends in one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) { super(code, message); }
}
