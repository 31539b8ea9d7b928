// Stand-in for the Baidu map SDK's PoiSearch: searches in a city answer with the places of the table (core.Places)
// in that city whose name or street holds the keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (found.size() < option.pageCapacity && place.kind.equals("poi") && Places.sameName(option.city, place.city)
                    && option.keyword != null && !option.keyword.isEmpty()
                    && (place.name.contains(option.keyword) || place.street.contains(option.keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.address();
                info.city = place.city;
                info.location = place.location;
                found.add(info);
            }
        }
        PoiResult result = new PoiResult();
        result.allPoi = found;
        if (found.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        Places.deliver(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
