// Stand-in for the Baidu map SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address;
    String sematicDescription;
    AddressComponent addressDetail;

    /** Address parts; empty where the place has none. countryCode 0 is China, the only country of the table. */
    public static class AddressComponent {
        public String countryName = "中国";
        public int countryCode = 0;
        public String province = "";
        public String city = "";
        public String district = "";
        public String town = "";
        public String street = "";

        @Override
        public String toString() {
            return countryName + province + city + district + town + street;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
