/*
 * Represents one list item that is either a challenge or a collect activity, as decided by
 * act_type. It carries activity fields and a nested news_info record with its own footprint,
 * author and like state. getItemType meets the MultiItemEntity contract for a multi-type adapter,
 * and getMemoString builds the bold author-plus-memo line. NewsInfoBean can hold a JiweiBean whose
 * HotFootprintBean has like fields of its own, so like state exists at two levels, each with its
 * own setters. isSelected is local UI state with no counterpart in the received data.
 */
package com.zenvorio.gwei.entity;

import android.widget.TextView;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class NewsListItem implements MultiItemEntity {
    /**
     * These two constants are the only values getItemType returns.
     */
    public static final int ITEM_TYPE_CHALLENGE = 0;
    public static final int ITEM_TYPE_COLLECT_ACTIVITY = 1;

    private int id;
    private int act_id;
    private int act_type;
    private int status;
    private String memo;
    private ActivityDetail act_info;
    private NewsInfoBean news_info;
    private int jiwei_id;
    private int jiwei_log_id;
    private String latitude;
    private String longitude;
    private int member_id;
    private String jiwei_name;
    private String jiwei_des;
    private String jiwei_images;
    private String image_width;
    private String image_height;
    private String address;
    private int has_collect;
    private int nameless;
    private MemberBean member;
    /**
     * Held only on this object; nothing in the received data sets it, and it starts as false.
     */
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public int getAct_id() {
        return act_id;
    }

    public int getAct_type() {
        return act_type;
    }

    public int getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    public ActivityDetail getAct_info() {
        return act_info;
    }

    public NewsInfoBean getNews_info() {
        return news_info;
    }

    public int getJiwei_id() {
        return jiwei_id;
    }

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public void setJiwei_log_id(int jiwei_log_id) {
        this.jiwei_log_id = jiwei_log_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public String getImage_width() {
        return image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public String getAddress() {
        return address;
    }

    public int getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(int has_collect) {
        this.has_collect = has_collect;
    }

    public int getNameless() {
        return nameless;
    }

    public MemberBean getMember() {
        return member;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int getItemType() {
        // Only act_type 10 maps to ITEM_TYPE_CHALLENGE. Every other value, including 0 for an
        // unset field, maps to ITEM_TYPE_COLLECT_ACTIVITY; for example, act_type 3 gives 1.
        return act_type == 10 ? ITEM_TYPE_CHALLENGE : ITEM_TYPE_COLLECT_ACTIVITY;
    }
    
    /**
     * Builds a new span on every call, with no caching: the name in bold, one space, then the
     * memo. The name falls back to the fixed "匿名用户" label when news_info or its member is null, or
     * when news_info.nameless is 1; the item's own nameless field is not checked. A null memo
     * becomes an empty string. So with nameless 1 and memo "liked", the result is the label, a
     * space and "liked".
     */
    public CharSequence getMemoString(TextView textView) {
        String name = news_info == null || news_info.member == null || news_info.nameless == 1 ? "匿名用户" : news_info.member.getName();
        return SpanUtils.with(textView).append(name).setBold().append(" ").append(memo == null ? "" : memo).create();
    }

    /**
     * The record an item points at: footprint and jiwei ids, text, original and ai image strings
     * with an is_ai flag, size strings, an author, like and collect state, and related members.
     */
    public static class NewsInfoBean {
        private int footprint_id;
        private int jiwei_log_id;
        private String title;
        private String content;
        private String images;
        private String ai_images;
        /**
         * is_ai sits beside both images and ai_images; nothing here chooses between them, so
         * callers must read the flag.
         */
        private int is_ai;
        /**
         * Image sizes are strings and must be parsed before arithmetic.
         */
        private String images_width;
        private String images_height;
        private String jiwei_name;
        private String jiwei_des;
        private String jiwei_images;
        private String address;
        /**
         * getMemoString checks this nameless value, not the outer item's.
         */
        private int nameless;
        private MemberBean member;
        private int has_like;
        private int like_count;
        private int has_collect;
        /**
         * Stored apart from relative_member_list, and nothing here keeps the count equal to the
         * list size.
         */
        private int relative_member_count;
        private List<MemberBean> relative_member_list;
        private JiweiBean jiwei;

        public int getFootprint_id() {
            return footprint_id;
        }

        public int getJiwei_log_id() {
            return jiwei_log_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public String getAi_images() {
            return ai_images;
        }

        public int getIs_ai() {
            return is_ai;
        }

        public String getImages_width() {
            return images_width;
        }

        public String getImages_height() {
            return images_height;
        }

        public String getJiwei_name() {
            return jiwei_name;
        }

        public String getJiwei_des() {
            return jiwei_des;
        }

        public String getJiwei_images() {
            return jiwei_images;
        }

        public String getAddress() {
            return address;
        }

        public int getNameless() {
            return nameless;
        }

        public MemberBean getMember() {
            return member;
        }

        public int getHas_like() {
            return has_like;
        }

        public void setHas_like(int has_like) {
            this.has_like = has_like;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getHas_collect() {
            return has_collect;
        }

        public void setHas_collect(int has_collect) {
            this.has_collect = has_collect;
        }

        public int getRelative_member_count() {
            return relative_member_count;
        }

        public List<MemberBean> getRelative_member_list() {
            return relative_member_list;
        }

        public JiweiBean getJiwei() {
            return jiwei;
        }

        /**
         * The jiwei linked to the record, with its address and the id and body of its hot
         * footprint. hot_footprint_id and hot_footprint.footprint_id are separate fields, and
         * nothing here keeps them equal.
         */
        public static class JiweiBean {
            private String address;
            private int hot_footprint_id;
            private HotFootprintBean hot_footprint;

            public String getAddress() {
                return address;
            }

            public int getHot_footprint_id() {
                return hot_footprint_id;
            }

            public HotFootprintBean getHot_footprint() {
                return hot_footprint;
            }

            /**
             * The hot footprint's author, nameless flag and image strings with is_ai, plus its own
             * like state. That like state has setters, so it can change independently of
             * NewsInfoBean's.
             */
            public static class HotFootprintBean {
                private int footprint_id;
                private int member_id;
                private MemberBean member;
                private int nameless;
                private String images;
                private String ai_images;
                private int is_ai;
                private int has_like;
                private int like_count;

                public int getFootprint_id() {
                    return footprint_id;
                }

                public int getMember_id() {
                    return member_id;
                }

                public MemberBean getMember() {
                    return member;
                }

                public int getNameless() {
                    return nameless;
                }

                public String getImages() {
                    return images;
                }

                public String getAi_images() {
                    return ai_images;
                }

                public int getIs_ai() {
                    return is_ai;
                }

                public int getHas_like() {
                    return has_like;
                }

                public void setHas_like(int has_like) {
                    this.has_like = has_like;
                }

                public int getLike_count() {
                    return like_count;
                }

                public void setLike_count(int like_count) {
                    this.like_count = like_count;
                }
            }
        }
    }
}
