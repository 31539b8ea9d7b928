/*
 * Holds six string lists, grade1 to grade6, and implements Serializable so it can go through Java
 * serialization. Each getter turns a null field into a new empty ArrayList, so callers can iterate
 * without checking for null.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradeTemplate implements Serializable {
    private List<String> grade1;
    private List<String> grade2;
    private List<String> grade3;
    private List<String> grade4;
    private List<String> grade5;
    private List<String> grade6;

    public List<String> getGrade1() {
        // The empty list is not stored in the field, so anything added to it is lost and the next
        // call returns a fresh list. A list that was set is returned as that same object, so
        // changes to it persist.
        return grade1 == null ? new ArrayList<>() : grade1;
    }

    public void setGrade1(List<String> grade1) {
        this.grade1 = grade1;
    }

    public List<String> getGrade2() {
        return grade2 == null ? new ArrayList<>() : grade2;
    }

    public void setGrade2(List<String> grade2) {
        this.grade2 = grade2;
    }

    public List<String> getGrade3() {
        return grade3 == null ? new ArrayList<>() : grade3;
    }

    public void setGrade3(List<String> grade3) {
        this.grade3 = grade3;
    }

    public List<String> getGrade4() {
        return grade4 == null ? new ArrayList<>() : grade4;
    }

    public void setGrade4(List<String> grade4) {
        this.grade4 = grade4;
    }

    public List<String> getGrade5() {
        return grade5 == null ? new ArrayList<>() : grade5;
    }

    public void setGrade5(List<String> grade5) {
        this.grade5 = grade5;
    }

    public List<String> getGrade6() {
        return grade6 == null ? new ArrayList<>() : grade6;
    }

    public void setGrade6(List<String> grade6) {
        this.grade6 = grade6;
    }
}
