/*
 * Groups a DailyBean forecast entry and a SunBean entry from JiWeiDetail's nested types with four
 * display strings kept apart from them. Nothing converts between the beans and the strings; each
 * is filled only by its own setter or constructor.
 */
package com.zenvorio.gwei.entity;

/**
 * Unlike UserInfo, this class does not implement Serializable.
 */
public class WeatherInfo {
    private String sunrise;//日出
    private String sunset;//日落
    private String ldStr;//里日
    private String ndStr;//农日
    private JiWeiDetail.WeatherForecast.ResultsBean.DailyBean dailyBean;
    private JiWeiDetail.SunriseForecastBean.ResultsBean.SunBean sunBean;

    /**
     * Leaves every field null; fill them through the setters.
     */
    public WeatherInfo() {
    }

    /**
     * Sets only dailyBean; sunBean and the four strings stay null.
     */
    public WeatherInfo(JiWeiDetail.WeatherForecast.ResultsBean.DailyBean dailyBean) {
        this.dailyBean = dailyBean;
    }

    /**
     * Sets both beans but not sunrise or sunset, which stay null even though sunBean is supplied.
     */
    public WeatherInfo(JiWeiDetail.WeatherForecast.ResultsBean.DailyBean dailyBean, JiWeiDetail.SunriseForecastBean.ResultsBean.SunBean sunBean) {
        this.dailyBean = dailyBean;
        this.sunBean = sunBean;
    }

    public String getLdStr() {
        return ldStr;
    }

    public void setLdStr(String ldStr) {
        this.ldStr = ldStr;
    }

    public String getNdStr() {
        return ndStr;
    }

    public void setNdStr(String ndStr) {
        this.ndStr = ndStr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public JiWeiDetail.WeatherForecast.ResultsBean.DailyBean getDailyBean() {
        return dailyBean;
    }

    public void setDailyBean(JiWeiDetail.WeatherForecast.ResultsBean.DailyBean dailyBean) {
        this.dailyBean = dailyBean;
    }

    public JiWeiDetail.SunriseForecastBean.ResultsBean.SunBean getSunBean() {
        return sunBean;
    }

    public void setSunBean(JiWeiDetail.SunriseForecastBean.ResultsBean.SunBean sunBean) {
        this.sunBean = sunBean;
    }
}
