/*
 * Holds app configuration: two feature switches, a log-off message and a nested shooting plan.
 * ShootingPlanBean carries three string option lists and a list of LogoListBean entries, each a
 * name with a URL. Booleans default to false and objects and lists to null when nothing has set
 * them. Callers therefore need null checks from shooting_plan down to each list.
 */
package com.zenvorio.gwei.v2.bean;

import java.util.List;

public class SystemConfigs {

    /**
     * Defaults to false, so a config that never sets it reads as switched off.
     */
    private boolean is_use_webp;
    private boolean is_use_ai;
    private String logoff_msg;
    /**
     * Stays null until set; read it before reaching any of the plan's lists.
     */
    private ShootingPlanBean shooting_plan;

    public ShootingPlanBean getShooting_plan() {
        return shooting_plan;
    }

    public void setShooting_plan(ShootingPlanBean shooting_plan) {
        this.shooting_plan = shooting_plan;
    }

    public String getLogoff_msg() {
        return logoff_msg;
    }

    public void setLogoff_msg(String logoff_msg) {
        this.logoff_msg = logoff_msg;
    }

    public boolean isIs_use_webp() {
        return is_use_webp;
    }

    public void setIs_use_webp(boolean is_use_webp) {
        this.is_use_webp = is_use_webp;
    }

    public boolean isIs_use_ai() {
        return is_use_ai;
    }

    public void setIs_use_ai(boolean is_use_ai) {
        this.is_use_ai = is_use_ai;
    }

    /**
     * Static nested class so it can be created on its own. Each list stays null if not set, and
     * nothing limits how many entries a list holds.
     */
    public static class ShootingPlanBean {


        private List<String> shooting_time;
        private List<String> shooting_type;
        private List<String> shooting_method;
        /**
         * Each entry pairs a name with a url string; the sample beside LogoListBean shows a
         * Chinese name.
         */
        private List<LogoListBean> logo_list;

        public List<String> getShooting_time() {
            return shooting_time;
        }

        public List<LogoListBean> getLogo_list() {
            return logo_list;
        }

        public void setLogo_list(List<LogoListBean> logo_list) {
            this.logo_list = logo_list;
        }

        public void setShooting_time(List<String> shooting_time) {
            this.shooting_time = shooting_time;
        }

        public List<String> getShooting_type() {
            return shooting_type;

        }

        public void setShooting_type(List<String> shooting_type) {
            this.shooting_type = shooting_type;
        }

        public List<String> getShooting_method() {
            return shooting_method;
        }

        public void setShooting_method(List<String> shooting_method) {
            this.shooting_method = shooting_method;
        }
    }

    /**
     * Static nested class so it can be created without an outer instance.
     */
    public static class LogoListBean {
        public LogoListBean() {

        }

        /**
         * Sets only the name, leaving url null.
         */
        public LogoListBean(String name) {
            this.name = name;
        }

        /**
         * name : 二重曝光
         * url : 图标地址
         */

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
