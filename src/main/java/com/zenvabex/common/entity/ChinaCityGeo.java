/*
 * Parses one CSV line into a city row for LitePal; the one-int constructor builds a row that holds
 * only a code.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A row of the city table imported from assets city/china_city_geo.csv, whose lines read
 * "code,city,latitude,longitude"; the row with code -1 marks a finished import.
 */
public class ChinaCityGeo extends LitePalSupport {

    private int code;
    private String city;
    private double latitude;
    private double longitude;

    /** For LitePal, which builds rows through the constructor with the fewest parameters. */
    private ChinaCityGeo() {
    }

    public ChinaCityGeo(int code) {
        this.code = code;
    }

    public ChinaCityGeo(String csvLine) {
        String[] columns = csvLine.split(",");
        // Example: " 7, Sample ,31.2,121.5" gives code 7, city "Sample", latitude 31.2 and
        // longitude 121.5. A line with fewer than four columns, or with a non-number where a
        // number is expected, throws.
        code = Integer.parseInt(columns[0].trim());
        city = columns[1].trim();
        latitude = Double.parseDouble(columns[2].trim());
        longitude = Double.parseDouble(columns[3].trim());
    }

    public int getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
