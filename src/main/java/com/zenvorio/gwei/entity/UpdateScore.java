/*
 * Carries one score update for a footprint: the caller's own score, the overall score, the number
 * of score records and the footprint id. The only constructor requires all four values, and
 * setters let any of them change later.
 */
package com.zenvorio.gwei.entity;

public class UpdateScore {

    private int myScore;
    private int score;
    private int scoreRecordCount;
    private int footprintId;

    /**
     * All four parameters are ints in the order myScore, score, scoreRecordCount, footprintId, so
     * swapped arguments still compile and silently store the wrong fields.
     */
    public UpdateScore(int myScore, int score, int scoreRecordCount, int footprintId) {
        this.myScore = myScore;
        this.score = score;
        this.scoreRecordCount = scoreRecordCount;
        this.footprintId = footprintId;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreRecordCount() {
        return scoreRecordCount;
    }

    public void setScoreRecordCount(int scoreRecordCount) {
        this.scoreRecordCount = scoreRecordCount;
    }

    public int getFootprintId() {
        return footprintId;
    }

    public void setFootprintId(int footprintId) {
        this.footprintId = footprintId;
    }
}
