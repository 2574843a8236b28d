/*
 * Carries a gender and ethnicity string plus enabled and mixed flags, and can be written to and
 * rebuilt from an Android Parcel.
 */
package com.caltazo.facefuse.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MergeBean implements Parcelable {

    private String gender;
    private String ethnicity;
    private boolean enabled;
    private boolean mixed;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, then two bytes. Changing one
     * order without the other misreads every later field.
     */
    protected MergeBean(Parcel in) {
        gender = in.readString();
        ethnicity = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        enabled = in.readByte() != 0;
        mixed = in.readByte() != 0;
    }

    public MergeBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (mixed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs CREATOR to rebuild instances; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<MergeBean> CREATOR = new Creator<MergeBean>() {

        @Override
        public MergeBean createFromParcel(Parcel source) {
            return new MergeBean(source);
        }

        @Override
        public MergeBean[] newArray(int size) {
            return new MergeBean[size];
        }
    };
}
