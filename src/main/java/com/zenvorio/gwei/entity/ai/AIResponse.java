/*
 * Holds one reply (a text message, an integer code, a user id and a result URL) and implements
 * Parcelable so it can be flattened into a Parcel, including nested inside AiOption's parcel.
 */
package com.zenvorio.gwei.entity.ai;

import android.os.Parcel;
import android.os.Parcelable;

public class AIResponse implements Parcelable {

    private String respInfo;
    private int respCode;
    private String userID;
    private String resultURL;

    public String getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(String respInfo) {
        this.respInfo = respInfo;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }


    /**
     * Returning 0 says none of the flattened fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this order (string, int, string, string)
        // must match the Parcel constructor exactly.
        dest.writeString(this.respInfo);
        dest.writeInt(this.respCode);
        dest.writeString(this.userID);
        dest.writeString(this.resultURL);
    }

    public AIResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a null string written there comes
     * back as null.
     */
    protected AIResponse(Parcel in) {
        this.respInfo = in.readString();
        this.respCode = in.readInt();
        this.userID = in.readString();
        this.resultURL = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR; the platform uses it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AIResponse> CREATOR = new Parcelable.Creator<AIResponse>() {
        @Override
        public AIResponse createFromParcel(Parcel source) {
            return new AIResponse(source);
        }

        @Override
        public AIResponse[] newArray(int size) {
            return new AIResponse[size];
        }
    };
}
