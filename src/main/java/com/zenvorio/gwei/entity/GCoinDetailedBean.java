/*
 * Holds one record: an int record type with two text strings, a fee in two string forms and a
 * creation time string. Each field has a plain getter and setter, and getters return null when
 * unset.
 */
package com.zenvorio.gwei.entity;

public class GCoinDetailedBean {

    private String record_type_desc;
    /**
     * Not checked against record_type_text or record_type_desc.
     */
    private int record_type;
    private String record_type_text;
    /**
     * fee and fee_with_sign are stored separately; neither is computed from the other, so the
     * caller must fill both.
     */
    private String fee;
    private String create_time;
    private String fee_with_sign;

    public String getRecord_type_desc() {
        return record_type_desc;
    }

    public void setRecord_type_desc(String record_type_desc) {
        this.record_type_desc = record_type_desc;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRecord_type_text() {
        return record_type_text;
    }

    public void setRecord_type_text(String record_type_text) {
        this.record_type_text = record_type_text;
    }

    public String getFee_with_sign() {
        return fee_with_sign;
    }

    public void setFee_with_sign(String fee_with_sign) {
        this.fee_with_sign = fee_with_sign;
    }
}
