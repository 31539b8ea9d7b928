/*
 * Carries six integer grades, a star string and a comment count as a Parcelable. writeToParcel
 * writes the values in field order, and CREATOR reads them back into the constructor in the same
 * order. Any change to the fields must update both sides together, or every value after the change
 * shifts.
 */
package com.zenvorio.gwei.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleGWeiScoreDetail implements Parcelable {
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;
    private String star;
    private int comment_count;

    public SimpleGWeiScoreDetail(int grade1, int grade2, int grade3, int grade4, int grade5, int grade6, String star, int comment_count) {
        this.grade1 = grade1;
        this.grade2 = grade2;
        this.grade3 = grade3;
        this.grade4 = grade4;
        this.grade5 = grade5;
        this.grade6 = grade6;
        this.star = star;
        this.comment_count = comment_count;
    }

    public int getGrade1() {
        return grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public int getGrade3() {
        return grade3;
    }

    public int getGrade4() {
        return grade4;
    }

    public int getGrade5() {
        return grade5;
    }

    public int getGrade6() {
        return grade6;
    }

    public String getStar() {
        return star;
    }

    public int getComment_count() {
        return comment_count;
    }

    public static final Creator<SimpleGWeiScoreDetail> CREATOR = new Creator<SimpleGWeiScoreDetail>() {
        @Override
        public SimpleGWeiScoreDetail createFromParcel(Parcel in) {
            // Java evaluates arguments left to right. So the six readInt calls fill grade1 to
            // grade6, then readString gives star and the last readInt gives comment_count,
            // matching writeToParcel.
            return new SimpleGWeiScoreDetail(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readInt());
        }
    
        @Override
        public SimpleGWeiScoreDetail[] newArray(int size) {
            return new SimpleGWeiScoreDetail[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(grade1);
        dest.writeInt(grade2);
        dest.writeInt(grade3);
        dest.writeInt(grade4);
        dest.writeInt(grade5);
        dest.writeInt(grade6);
        // star is the only string and sits between the grades and the count; Parcel writes a null
        // string as null and readString returns it as null.
        dest.writeString(star);
        dest.writeInt(comment_count);
    }
}
