// Stand-in for the Baidu map SDK's SuggestionSearch: the cities, districts and places of the table (core.Places)
// whose name holds the keyword, those of the given city first, at most ten.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (option.keyword != null && !option.keyword.isEmpty() && place.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.address = place.address();
                info.pt = place.location;
                (Places.sameName(option.city, place.city) ? inCity : elsewhere).add(info);
            }
        }
        inCity.addAll(elsewhere);
        SuggestionResult result = new SuggestionResult();
        result.allSuggestions = inCity.size() > 10 ? new ArrayList<>(inCity.subList(0, 10)) : inCity;
        if (inCity.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        Places.deliver(() -> {
            if (listener != null) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
