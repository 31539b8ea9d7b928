/*
 * Maps a numeric weather code to a drawable icon resource id for display. Codes 0 to 38 each
 * select the mipmap whose name ends in the same two-digit number, and every other value falls back
 * to weather_99.
 */
package com.zenvorio.gwei.util;

import com.zenvorio.gwei.R;

public class WeatherUtils {

    /**
     * Returns a resource id for use with image views, never a code. For example, 7 selects
     * R.mipmap.weather_07 and 38 selects R.mipmap.weather_38.
     */
    public static int getWeatherIcon(int weatherId) {
        // Starting value that stays for any code without a case, such as -1 or 39, so the method
        // always returns a usable icon.
        int iconId = R.mipmap.weather_99;
        // Each case only assigns and breaks, so exactly one icon is chosen and cases never fall
        // through into the next one.
        switch (weatherId) {
            case 0:
                iconId = R.mipmap.weather_00;
                break;
            case 1:
                iconId = R.mipmap.weather_01;
                break;
            case 2:
                iconId = R.mipmap.weather_02;
                break;
            case 3:
                iconId = R.mipmap.weather_03;
                break;
            case 4:
                iconId = R.mipmap.weather_04;
                break;
            case 5:
                iconId = R.mipmap.weather_05;
                break;
            case 6:
                iconId = R.mipmap.weather_06;
                break;
            case 7:
                iconId = R.mipmap.weather_07;
                break;
            case 8:
                iconId = R.mipmap.weather_08;
                break;
            case 9:
                iconId = R.mipmap.weather_09;
                break;
            case 10:
                iconId = R.mipmap.weather_10;
                break;
            case 11:
                iconId = R.mipmap.weather_11;
                break;
            case 12:
                iconId = R.mipmap.weather_12;
                break;
            case 13:
                iconId = R.mipmap.weather_13;
                break;
            case 14:
                iconId = R.mipmap.weather_14;
                break;
            case 15:
                iconId = R.mipmap.weather_15;
                break;
            case 16:
                iconId = R.mipmap.weather_16;
                break;
            case 17:
                iconId = R.mipmap.weather_17;
                break;
            case 18:
                iconId = R.mipmap.weather_18;
                break;
            case 19:
                iconId = R.mipmap.weather_19;
                break;
            case 20:
                iconId = R.mipmap.weather_20;
                break;
            case 21:
                iconId = R.mipmap.weather_21;
                break;
            case 22:
                iconId = R.mipmap.weather_22;
                break;
            case 23:
                iconId = R.mipmap.weather_23;
                break;
            case 24:
                iconId = R.mipmap.weather_24;
                break;
            case 25:
                iconId = R.mipmap.weather_25;
                break;
            case 26:
                iconId = R.mipmap.weather_26;
                break;
            case 27:
                iconId = R.mipmap.weather_27;
                break;
            case 28:
                iconId = R.mipmap.weather_28;
                break;
            case 29:
                iconId = R.mipmap.weather_29;
                break;
            case 30:
                iconId = R.mipmap.weather_30;
                break;
            case 31:
                iconId = R.mipmap.weather_31;
                break;
            case 32:
                iconId = R.mipmap.weather_32;
                break;
            case 33:
                iconId = R.mipmap.weather_33;
                break;
            case 34:
                iconId = R.mipmap.weather_34;
                break;
            case 35:
                iconId = R.mipmap.weather_35;
                break;
            case 36:
                iconId = R.mipmap.weather_36;
                break;
            case 37:
                iconId = R.mipmap.weather_37;
                break;
            case 38:
                iconId = R.mipmap.weather_38;
                // The last mapped code is 38; to support a new code, add a case here along with a
                // matching mipmap, or it shows weather_99.
                break;

        }
        return iconId;
    }
}
