/*
 * Holds one user's comment: six integer grades, the text and a list of tags, all read-only. The
 * grades share names with the six grades of SimpleGWeiScoreDetail, but nothing here converts one
 * into the other.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class UserCommentBean {
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;
    private String content;
    private List<String> tag_list;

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

    public String getContent() {
        return content;
    }

    public List<String> getTag_list() {
        return tag_list;
    }
}
