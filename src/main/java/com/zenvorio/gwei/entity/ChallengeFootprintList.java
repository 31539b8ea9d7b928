/*
 * Models a challenge listing: a total with finished and pending counts and a progress string, plus
 * ListBean entries. Each entry pairs a score and an average score with a FootprintBean (text,
 * address, image strings) and a ProgressBean (a progress string and a list of strings). ListBean
 * also holds fields with setters, such as newScore, isChecked, hasScore, gridResetImgUrl and the
 * two heights. State like a new score, a selection or a measured height is therefore kept on the
 * item itself.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class ChallengeFootprintList {
    /**
     * The three counts are stored as given, and nothing here checks that has_finish plus to_finish
     * equals total.
     */
    private int total;
    private int has_finish;
    private int to_finish;
    /**
     * progress is a string, so any numeric use must parse it first.
     */
    private String progress;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public int getTo_finish() {
        return to_finish;
    }

    public int getHas_finish() {
        return has_finish;
    }

    public String getProgress() {
        return progress;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        /**
         * score and avg_score are strings. setScore overwrites score, while newScore is a separate
         * field, so writing one leaves the other unchanged.
         */
        private String score;
        private String avg_score;
        private FootprintBean footprint;
        private ProgressBean progress;
        private String newScore;
        /**
         * isChecked and hasScore both start false for every item until their setters run.
         */
        private boolean isChecked;
        private boolean hasScore;
        private String gridResetImgUrl;
        /**
         * Both heights are 0 until set, so a 0 means no height has been stored yet.
         */
        private int measureHeight;
        private int imgRealHeight;

        public int getId() {
            return id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public FootprintBean getFootprint() {
            return footprint;
        }

        public ProgressBean getProgress() {
            return progress;
        }

        public String getNewScore() {
            return newScore;
        }

        public void setNewScore(String newScore) {
            this.newScore = newScore;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public boolean isHasScore() {
            return hasScore;
        }

        public void setHasScore(boolean hasScore) {
            this.hasScore = hasScore;
        }

        public String getGridResetImgUrl() {
            return gridResetImgUrl;
        }

        public void setGridResetImgUrl(String gridResetImgUrl) {
            this.gridResetImgUrl = gridResetImgUrl;
        }

        public int getMeasureHeight() {
            return measureHeight;
        }

        public void setMeasureHeight(int measureHeight) {
            this.measureHeight = measureHeight;
        }

        public int getImgRealHeight() {
            return imgRealHeight;
        }

        public void setImgRealHeight(int imgRealHeight) {
            this.imgRealHeight = imgRealHeight;
        }

        public static class FootprintBean {
            private String title;
            private String content;
            private String address;
            /**
             * images and its width and height are single strings. Any packing of several values
             * into them is handled outside this class.
             */
            private String images;
            private String images_width;
            private String images_height;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getAddress() {
                return address;
            }

            public String getImages() {
                return images;
            }

            public String getImages_width() {
                return images_width;
            }

            public String getImages_height() {
                return images_height;
            }
        }

        public static class ProgressBean {
            private String elect_progress;
            /**
             * judge_list is null, not empty, when nothing assigned it.
             */
            private List<String> judge_list;

            public String getElect_progress() {
                return elect_progress;
            }

            public List<String> getJudge_list() {
                return judge_list;
            }
        }
    }
}
