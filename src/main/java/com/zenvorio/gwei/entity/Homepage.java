/*
 * Describes one home page section: its nav id, titles, url, time and order strings, a show
 * position and a list of Reservation entries. It implements Serializable. Each String getter turns
 * null into "", and getJiweilist turns null into a new empty list, so readers never get null.
 * Setters store values as given, including null.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Homepage implements Serializable {
    private int nav_id;
    private String title;
    private String title_en;
    private String url;
    private String inputtime;
    /**
     * list_order, inputtime and updatetime are strings, so comparing them compares text unless a
     * caller parses them first.
     */
    private String list_order;
    private String updatetime;
    private String bright_value;
    private int show_position;
    /**
     * Java serialization of this object succeeds only if each Reservation in the list is itself
     * serializable.
     */
    private List<Reservation> jiweilist;

    public int getNav_id() {
        return nav_id;
    }

    public void setNav_id(int nav_id) {
        this.nav_id = nav_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en == null ? "" : title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInputtime() {
        return inputtime == null ? "" : inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getList_order() {
        return list_order == null ? "" : list_order;
    }

    public void setList_order(String list_order) {
        this.list_order = list_order;
    }

    public String getUpdatetime() {
        return updatetime == null ? "" : updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getBright_value() {
        return bright_value == null ? "" : bright_value;
    }

    public void setBright_value(String bright_value) {
        this.bright_value = bright_value;
    }

    public int getShow_position() {
        return show_position;
    }

    public void setShow_position(int show_position) {
        this.show_position = show_position;
    }

    public List<Reservation> getJiweilist() {
        // The empty list is not kept in the field, so items added to it are dropped; a list set
        // through setJiweilist is returned as that same object.
        return jiweilist == null ? new ArrayList<>() : jiweilist;
    }

    public void setJiweilist(List<Reservation> jiweilist) {
        this.jiweilist = jiweilist;
    }
}
