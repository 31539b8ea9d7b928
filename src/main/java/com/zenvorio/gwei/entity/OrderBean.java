/*
 * Holds an order with its goods, where each goods entry wraps a single jiwei entry. Only status
 * and status_text can be changed after creation. To cross a Parcel, the whole object, nested goods
 * included, is written as one JSON string by Gson and read back by CREATOR, so the nested types
 * need no Parcel code of their own. Adding a field needs no change to the parcel code, as long as
 * Gson can map it.
 */
package com.zenvorio.gwei.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

public class OrderBean implements Parcelable {
    private int id;
    private int type;
    private int status;
    private int pay_status;
    private String pay_status_text;
    private String status_text;
    private String title;
    private String desc;
    private String imgUrl;
    private String total_amount;
    private List<GoodsBean> goods;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getPay_status_text() {
        return pay_status_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote and parses it with a new Gson into
            // a fresh order, nested goods and jiwei entries included.
            return new Gson().fromJson(in.readString(), OrderBean.class);
        }
    
        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string and nothing else, so createFromParcel must read exactly one
        // string back, in the same order.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Has no Parcelable code and crosses a Parcel only inside the parent's JSON string.
     */
    public static class GoodsBean {
        private JiweiBean jiwei;

        public JiweiBean getJiwei() {
            return jiwei;
        }

        public static class JiweiBean {
            private int jiwei_log_id;
            private String jiwei_name;
            private String jiwei_des;
            private String jiwei_images;

            public int getJiwei_log_id() {
                return jiwei_log_id;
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
        }
    }
}
