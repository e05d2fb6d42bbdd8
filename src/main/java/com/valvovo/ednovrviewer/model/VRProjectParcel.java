/*
 * Carries a project's id, theme, date and link between Android components as a Parcelable.
 * writeToParcel writes the four strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Any change to one must be mirrored in the
 * other, or the fields will be swapped.
 */
package com.valvovo.ednovrviewer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VRProjectParcel implements Parcelable {
    private String _id;
    private String _theme;
    private String _date;
    private String _projlink;

    public VRProjectParcel() {}

    public VRProjectParcel(String aId, String aTheme, String aDate, String aProjlink) {
        _id = aId;
        _theme = aTheme;
        _date = aDate;
        _projlink = aProjlink;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Null strings survive the round trip
     * because writeString and readString both carry nulls.
     */
    public VRProjectParcel(Parcel in) {
        _id = in.readString();
        _theme = in.readString();
        _date = in.readString();
        _projlink = in.readString();
    }

    public String GetId() { return _id; }
    public void SetId(String aId) { _id = aId; }

    public String GetTheme() { return _theme; }
    public void SetTheme(String aTheme) { _theme = aTheme; }

    public String GetDate() { return _date; }
    public void SetDate(String aDate) { _date = aDate; }

    public String GetProjectLink() { return _projlink; }
    public void SetProjectLink(String aProjlink) { _projlink = aProjlink; }


    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * instances.
     */
    public static final Parcelable.Creator<VRProjectParcel> CREATOR = new Parcelable.Creator<VRProjectParcel>() {
        public VRProjectParcel createFromParcel(Parcel in) {
            return new VRProjectParcel(in);
        }

        public VRProjectParcel[] newArray(int size) {
            return new VRProjectParcel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_id);
        parcel.writeString(_theme);
        parcel.writeString(_date);
        parcel.writeString(_projlink);
    }
}
