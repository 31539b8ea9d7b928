/*
 * Holds a score and its record count as Strings; neither getter replaces null, so numeric parsing
 * must handle null.
 */
package com.zenvorio.gwei.entity;

public class CommentResponseBean {
    private String score;
    private String score_record_count;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_record_count() {
        return score_record_count;
    }

    public void setScore_record_count(String score_record_count) {
        this.score_record_count = score_record_count;
    }
}
