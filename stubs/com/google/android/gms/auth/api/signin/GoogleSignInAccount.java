// Stand-in for the sign-in SDK's account: a test puts one in the result Intent.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    private final String id, givenName, familyName, email, idToken;
    private final Uri photoUrl;

    /**
     * Public so a test can build an account; the SDK offers no public constructor and has more
     * fields, such as the display name.
     */
    public GoogleSignInAccount(String id, String givenName, String familyName,
                               String email, Uri photoUrl, String idToken) {
        this.id = id; this.givenName = givenName; this.familyName = familyName;
        this.email = email; this.photoUrl = photoUrl; this.idToken = idToken;
    }

    public String getId() { return id; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public String getEmail() { return email; }
    public Uri getPhotoUrl() { return photoUrl; }
    public String getIdToken() { return idToken; }

    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id); out.writeString(givenName); out.writeString(familyName);
        out.writeString(email); Uri.writeToParcel(out, photoUrl); out.writeString(idToken);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<>() {
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(),
                    in.readString(), Uri.CREATOR.createFromParcel(in), in.readString());
        }

        public GoogleSignInAccount[] newArray(int size) { return new GoogleSignInAccount[size]; }
    };
}
