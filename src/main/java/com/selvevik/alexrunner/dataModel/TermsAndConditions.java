/*
 * Parcelable pair of a terms text and an id. The no-argument constructor gives id 0 and an empty
 * text, and only the text has a setter.
 */
package com.selvevik.alexrunner.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class TermsAndConditions implements Parcelable {

    /**
     * Both fields have package access, so other classes in this package can read or change them
     * directly, getters aside.
     */
    String termsText;
    int id;

    public TermsAndConditions()
    {
        this.termsText = "";
        this.id = 0;
    }

    public TermsAndConditions(int id, String termsText)
    {
        this.id =id;
        this.termsText = termsText;
    }

    /**
     * Reads the text first and then the id, matching writeToParcel. Swapping one read without the
     * other makes readInt consume the text's bytes.
     */
    protected TermsAndConditions(Parcel in)
    {
        termsText = in.readString();
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (text, then id) is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(termsText);
        dest.writeInt(id);
    }

    public static final Creator<TermsAndConditions> CREATOR = new Creator<TermsAndConditions>() {
        @Override
        public TermsAndConditions createFromParcel(Parcel in) {
            return new TermsAndConditions(in);
        }

        @Override
        public TermsAndConditions[] newArray(int size) {
            return new TermsAndConditions[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTermsText() {
        return termsText;
    }

    public void setTermsText(String termsText) {
        this.termsText = termsText;
    }
}
