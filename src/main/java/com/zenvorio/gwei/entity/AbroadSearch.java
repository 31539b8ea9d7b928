/*
 * Holds search results as a list of places, each with a name, an address and a latitude/longitude
 * pair stored as doubles. Every field is private with only a getter, so these objects are filled
 * by reflection. A missing list stays null, and missing coordinates read as 0.0.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class AbroadSearch {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String name;
        private String address;
        private LocationBean location;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
