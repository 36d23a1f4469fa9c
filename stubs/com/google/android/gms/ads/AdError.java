// Stand-in for the mobile ads SDK's ad error: no ad network here sends one.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this class has no getCode or getMessage.
 */
public class AdError {
    private final String text;

    public AdError(int code, String message) { text = "AdError " + code + ": " + message; }
    @Override
    public String toString() { return text; }
}
