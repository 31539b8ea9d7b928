// Stand-in for the Baidu map SDK's SearchResult: the outcome every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    /**
     * Only two outcomes exist in this stub; the real SDK's ERRORNO has many more, such as network
     * and key errors.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
