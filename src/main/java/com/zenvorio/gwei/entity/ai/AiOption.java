/*
 * Describes one selectable option: an operation code, a boundary_pix value, a title, an int
 * resource id, a selected flag and the AIResponse obtained for it. It is Parcelable, and its
 * parcel embeds that AIResponse through AIResponse's own CREATOR, so both classes must keep their
 * write and read orders in step.
 */
package com.zenvorio.gwei.entity.ai;

import android.os.Parcel;
import android.os.Parcelable;

public class AiOption implements Parcelable {

    private int optCode;
    private int boundary_pix;
    private String title;

    private int resId;

    /**
     * Selection state; the constructors that do not take this argument leave it false.
     */
    private boolean isSelected;

    /**
     * Stays null until setAiResponse is called; writeParcelable and readParcelable both carry a
     * null value through unchanged.
     */
    private AIResponse aiResponse;

    public AIResponse getAiResponse() {
        return aiResponse;
    }

    public void setAiResponse(AIResponse aiResponse) {
        this.aiResponse = aiResponse;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getOptCode() {
        return optCode;
    }

    public void setOptCode(int optCode) {
        this.optCode = optCode;
    }

    public int getBoundary_pix() {
        return boundary_pix;
    }

    public void setBoundary_pix(int boundary_pix) {
        this.boundary_pix = boundary_pix;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public AiOption() {
    }

    /**
     * Constructors that omit boundary_pix leave it 0, those that omit isSelected leave it false,
     * and every constructor leaves aiResponse null.
     */
    public AiOption(int optCode, String title, int resId) {
        this.optCode = optCode;
        this.title = title;
        this.resId = resId;
    }

    public AiOption(int optCode, String title, int resId, boolean isSelected) {
        this.optCode = optCode;
        this.title = title;
        this.resId = resId;
        this.isSelected = isSelected;
    }

    public AiOption(int optCode, int boundary_pix, String title, int resId) {
        this.optCode = optCode;
        this.boundary_pix = boundary_pix;
        this.title = title;
        this.resId = resId;
    }

    public AiOption(int optCode, int boundary_pix, String title, int resId, boolean isSelected) {
        this.optCode = optCode;
        this.boundary_pix = boundary_pix;
        this.title = title;
        this.resId = resId;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.optCode);
        dest.writeInt(this.boundary_pix);
        dest.writeString(this.title);
        dest.writeInt(this.resId);
        // The flag is written as a single byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // Writes the nested response with its class name so readParcelable can locate
        // AIResponse.CREATOR; the caller's flags are passed on unchanged.
        dest.writeParcelable(this.aiResponse, flags);
    }

    /**
     * Must read in the exact order writeToParcel writes: int, int, string, int, byte, parcelable.
     * AIResponse's class loader is passed so the nested CREATOR can be resolved.
     */
    protected AiOption(Parcel in) {
        this.optCode = in.readInt();
        this.boundary_pix = in.readInt();
        this.title = in.readString();
        this.resId = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.aiResponse = in.readParcelable(AIResponse.class.getClassLoader());
    }

    public static final Creator<AiOption> CREATOR = new Creator<AiOption>() {
        @Override
        public AiOption createFromParcel(Parcel source) {
            return new AiOption(source);
        }

        @Override
        public AiOption[] newArray(int size) {
            return new AiOption[size];
        }
    };
}
