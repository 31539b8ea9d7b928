// Stand-in for the Baidu map SDK's PoiIndoorResult: the answer to a search the code never makes.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
