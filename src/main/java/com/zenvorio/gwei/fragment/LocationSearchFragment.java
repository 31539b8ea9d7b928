/*
 * Shows location search results in one of two modes fixed at creation, address mode or
 * SEARCH_TYPE_G_WEI mode, and hands the chosen row back to the host activity. In address mode with
 * isChinaSearch true, a Baidu suggestion search is chained into a Baidu POI city search, and the
 * POI hits are shown with the suggestion hits after them. With isChinaSearch false, address mode
 * calls the server's abroadSearch endpoint instead. G_WEI mode pages through the server's
 * commonSearch endpoint with load-more, and uses pageIndex and requestSerial to keep pages in
 * order and drop stale replies. Hosts start searches through search, checkSearch or setSearchKey.
 * The address path needs initView, and through it initPoi, to have run first, because that is
 * where the Baidu searchers are built.
 */
package com.zenvorio.gwei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.AbroadSearch;
import com.zenvorio.gwei.entity.CommonSearchResult;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvabex.common.R;
import com.zenvabex.common.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 地址/机位搜索
 */

public class LocationSearchFragment extends MyBaseFragment {
    //地址搜索
    public static final int SEARCH_TYPE_ADDRESS = 0;
    //机位搜索
    public static final int SEARCH_TYPE_G_WEI = 1;

    /**
     * Type and city are also kept in the arguments so they survive recreation; they must be given
     * here before the fragment is shown.
     */
    public static LocationSearchFragment getInstance(int searchType, String cityName) {
        LocationSearchFragment fragment = new LocationSearchFragment();
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        args.putString("cityName", cityName);
        fragment.setArguments(args);
        // The fields are also set directly, so they already hold the right values before onCreate
        // reads them back from the arguments.
        fragment.searchType = searchType;
        fragment.cityName = cityName;
        return fragment;
    }

    /**
     * Last fallback for getCity. It is used only when the stored last city is empty and no citys
     * entry matches the key.
     */
    private String cityName; //城市名
    /**
     * Last key sent to search. getCity, the POI city search, load-more and the click result all
     * read this field rather than taking the key as a parameter.
     */
    private String searchKey; //搜索关键字
    private RecyclerView recycler_view;
    /**
     * Single adapter for both modes. Its convert and click handler branch on searchType to choose
     * which fields of CommonSearchResult to show.
     */
    private BaseQuickAdapter<CommonSearchResult, BaseViewHolder> locationAdapter;
    /**
     * Either SEARCH_TYPE_ADDRESS or SEARCH_TYPE_G_WEI. It picks the branch in initView, convert,
     * search and the click handler, and it stays fixed for the fragment's life.
     */
    private int searchType; //搜索类型
    private SuggestionSearch suggestionSearch;// 地址检索类
    private PoiSearch mPoiSearch;//poi搜索
    private TextView emptyTextView; //空数据提示文字
    /**
     * Set by checkSearch, setSearchKey and the first search in initView. Once set, checkSearch and
     * the initView search do nothing, so the first key is not searched twice.
     */
    private boolean hasSearch;
    /**
     * Built again as a new list on every suggestion reply. The POI callback then shows it alone,
     * or appends it after the POI rows.
     */
    private List<CommonSearchResult> suggestionResultList = new ArrayList<>(); //百度返回的地址结果

    /**
     * Page number for commonSearch, starting at 1. The load-more listener raises it before asking
     * for a page, and a failed or empty later page rolls it back. Example: page 2 comes back
     * empty, pageIndex drops to 1, and the next load-more asks for page 2 again.
     */
    private int pageIndex = 1;
    /**
     * Raised once per commonSearch request, and each callback keeps its own copy. Example: key "a"
     * is sent as serial 1, then key "ab" as serial 2; when reply 1 arrives, 1 != 2 and it is
     * ignored.
     */
    private int requestSerial;
    /**
     * True selects the Baidu suggestion and POI path; false selects abroadSearch. The value is
     * also returned to the caller as REST_CHOOSE_IS_COMMON.
     */
    private boolean isChinaSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads type and city back from the arguments after recreation. The current field values
        // serve as defaults, so a missing key keeps what getInstance set.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchType = args.getInt("searchType", searchType);
            cityName = args.getString("cityName", cityName);
        }
    }

    @Override
    protected void initView(View mScrollContentView) {
        recycler_view = (RecyclerView) mScrollContentView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // G_WEI rows show jiwei_name, with jiwei_log_no in parentheses when getMember() is
        // non-null, and the address as subtitle. Example: name "X", log no "7", member present
        // gives "X(7)". Address rows use title and content.
        locationAdapter = new BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(com.zenvorio.gwei.R.layout.item_location_search) {
            @Override
            protected void convert(BaseViewHolder holder, CommonSearchResult result) {
                if (searchType == SEARCH_TYPE_G_WEI) {
                    if (result.getMember() != null) {
                        holder.setText(com.zenvorio.gwei.R.id.tv_item_title, result.getJiwei_name() + "(" + result.getJiwei_log_no() + ")");
                    } else {
                        holder.setText(com.zenvorio.gwei.R.id.tv_item_title, result.getJiwei_name());
                    }
                    holder.setText(com.zenvorio.gwei.R.id.tv_item_subtitle, result.getAddress());
                } else {
                    holder.setText(com.zenvorio.gwei.R.id.tv_item_title, result.getTitle());
                    holder.setText(com.zenvorio.gwei.R.id.tv_item_subtitle, result.getContent());
                }
            }
        };
        // The empty view shows the prompt until the first search. The search callbacks later
        // change its text to the no-result or error message.
        View emptyView = View.inflate(getActivity(), com.zenvorio.gwei.R.layout.empty_view, null);
        emptyTextView = (TextView) emptyView.findViewById(com.zenvorio.gwei.R.id.emptyTextView);
        emptyTextView.setText("输入关键字搜索");
        locationAdapter.setEmptyView(emptyView);

        recycler_view.setAdapter(locationAdapter);

        // Load-more is wired only in G_WEI mode, since only commonSearch takes a page number. The
        // address paths always fetch a single batch.
        if (searchType == SEARCH_TYPE_G_WEI) {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        if (manager.findLastVisibleItemPosition() <= (locationAdapter.getData().size() - 1) && !locationAdapter.isLoading()) {
                            locationAdapter.loadMoreComplete();
                        }
                    }
                }
            });
            //加载更多
            locationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (!isRequesting && !TextUtils.isEmpty(searchKey)) {
                        pageIndex++;
                        locationAdapter.loadMoreComplete();
                        search(searchKey, true);
                    }
                }
            }, recycler_view);
            // Keeps load-more from firing when the rows do not fill the screen.
            locationAdapter.disableLoadMoreIfNotFullPage();
        }

        // Builds the title with the same rule as convert, so the returned text matches the tapped
        // row. Coordinates are passed as stored on the item.
        locationAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommonSearchResult item = locationAdapter.getItem(position);
            FragmentActivity activity = getActivity();
            // A detached fragment or a position with no item ends the click without a result.
            if (activity == null || item == null) {
                return;
            }
            String title;
            if (searchType == SEARCH_TYPE_G_WEI) {
                if (item.getMember() != null) {
                    title = item.getJiwei_name() + "(" + item.getJiwei_log_no() + ")";
                } else {
                    title = item.getJiwei_name();
                }
            } else {
                title = item.getTitle();
            }
            Intent intent = new Intent();
            intent.putExtra("ARGS_LAT", item.getLatitude());
            intent.putExtra("ARGS_LNG", item.getLongitude());
            intent.putExtra("ARGS_TITLE_X", title);
            intent.putExtra("ARGS_SEARCH_KEY", searchKey);
            intent.putExtra("REST_CHOOSE_IS_COMMON", isChinaSearch);
            intent.putExtra("REST_CHOOSE_JIWEI", searchType == SEARCH_TYPE_G_WEI);
            // RESULT_OK followed by finish delivers the extras to whoever started the host
            // activity.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });

        // The Baidu searchers exist only in address mode. Because setSearchKey checks them for
        // null, in G_WEI mode it only stores the key.
        if (searchType == SEARCH_TYPE_ADDRESS) {
            initPoi();

            // A key passed to setSearchKey before the view existed could not search then, because
            // the searchers were null. It runs here once initPoi has built them.
            if (!hasSearch && !TextUtils.isEmpty(searchKey)) {
                hasSearch = true;
                search(searchKey, false);
            }
        }
    }

    /**
     * Creates both Baidu searchers and links them: each suggestion reply starts a POI search. This
     * must run before search takes the address path with isChinaSearch true.
     */
    private void initPoi() {
        // 创建地址检索实例
        suggestionSearch = SuggestionSearch.newInstance();
        // Each suggestion reply chains into a POI city search with the same city and key. Loading
        // is hidden only in the POI callback, so the spinner stays until both steps finish.
        // suggestionResultList is replaced by a new list first so the POI callback never mixes in
        // stale suggestions from an earlier key.
        suggestionSearch.setOnGetSuggestionResultListener(res -> {
            // The city is worked out when the reply arrives, from the current searchKey. It
            // therefore matches the POI search that is about to be sent.
            String city = getCity();
            suggestionResultList = new ArrayList<>();

            List<SuggestionResult.SuggestionInfo> allSuggestions = res.getAllSuggestions();
            // 获取在线建议检索结果
            if (res.error == SearchResult.ERRORNO.NO_ERROR) {
                if (allSuggestions != null && allSuggestions.size() != 0) {
                    for (SuggestionResult.SuggestionInfo info : allSuggestions) {
                        LatLng pt = info.getPt();
                        // Suggestions without a point are skipped, because every row must carry
                        // coordinates for the click result.
                        if (pt != null) {
                            CommonSearchResult result = new CommonSearchResult();
                            result.setLatitude("" + pt.latitude);
                            result.setLongitude("" + pt.longitude);
                            String address = info.getAddress();
                            String district = info.getDistrict();
                            String key = info.getKey();
                            String title;
                            // If the district equals the key, repeating it is avoided, and a
                            // missing district is left out. Example: city A, district B, key C
                            // gives "A-B-C". City A, district B, key B gives "A-B". City A, no
                            // district, key C gives "A-C".
                            if (TextUtils.isEmpty(district) || district.equals(key)) {
                                title = info.getCity() + "-" + key;
                            } else {
                                title = info.getCity() + "-" + district + "-" + key;
                            }
                            // Title and content fill in for each other when one is empty, so
                            // neither line of a row is blank while the other has text.
                            result.setTitle(TextUtils.isEmpty(title) ? address : title);
                            result.setContent(TextUtils.isEmpty(address) ? title : address);
                            suggestionResultList.add(result);
                        }
                    }
                }
            }
            // 继续使用poi搜索,结果与推荐结果合并显示
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption().city(city).keyword(searchKey).pageCapacity(30); // 设置每页容量
            mPoiSearch.searchInCity(poiCitySearchOption);
        });

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult res) {
                // Ends the spinner that search showed for page 1, whatever the outcome below.
                hideLoading();
                // A null or not-found result still shows any suggestion rows. Passing null to
                // setNewData clears the list, so the empty view and its new text appear.
                if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    emptyTextView.setText("未搜索到相关内容");
                    if (suggestionResultList.size() > 0) {
                        locationAdapter.setNewData(suggestionResultList);
                    } else {
                        locationAdapter.setNewData(null);
                    }
                    return;
                }
                // 获取POI检索结果
                if (res.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> allPoi = res.getAllPoi();
                    if (allPoi != null && allPoi.size() != 0) {
                        List<CommonSearchResult> list = new ArrayList<>();
                        for (PoiInfo info : allPoi) {
                            LatLng location = info.getLocation();
                            // POIs without a location are dropped. If every one is dropped, the
                            // result is handled like a search that found nothing.
                            if (location != null) {
                                CommonSearchResult result = new CommonSearchResult();
                                result.setLatitude("" + location.latitude);
                                result.setLongitude("" + location.longitude);
                                String address = info.getAddress();
                                String name = info.getName();
                                result.setTitle(TextUtils.isEmpty(name) ? address : name);
                                result.setContent(TextUtils.isEmpty(address) ? name : address);
                                list.add(result);
                            }
                        }
                        if (list.size() == 0) {
                            emptyTextView.setText("未搜索到相关内容");
                            if (suggestionResultList.size() > 0) {
                                locationAdapter.setNewData(suggestionResultList);
                            } else {
                                locationAdapter.setNewData(null);
                            }
                        } else {
                            locationAdapter.setNewData(list);
                            if (suggestionResultList.size() > 0) {
                                locationAdapter.addData(suggestionResultList);
                            }
                        }

                    } else {
                        emptyTextView.setText("未搜索到相关内容");
                        if (suggestionResultList.size() > 0) {
                            locationAdapter.setNewData(suggestionResultList);
                        } else {
                            locationAdapter.setNewData(null);
                        }
                    }
                } else {
                    // Any other error code shows the error text, but suggestion rows are still
                    // shown when there are any.
                    emptyTextView.setText("搜索出错了~");
                    if (suggestionResultList.size() > 0) {
                        locationAdapter.setNewData(suggestionResultList);
                    } else {
                        locationAdapter.setNewData(null);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult res) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult res) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult res) {
            }
        });

    }

    /**
     * 获取当前城市
     *
     * @return 关键字中包含的城市,否则为上次定位城市或传入的城市名
     */
    private String getCity() {
        // Starts from the stored last city. The first citys entry, in array order, that occurs
        // anywhere in searchKey replaces it. Example: a key containing entries 5 and 2 gives entry
        // 2, because the loop breaks at the first match. An empty result falls back to cityName.
        String city = SPUtils.getInstance().getLastCity();
        for (String local : citys) {
            if (searchKey.contains(local)) {
                city = local;
                break;
            }
        }
        return TextUtils.isEmpty(city) ? cityName : city;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return com.zenvorio.gwei.R.layout.fragment_location_search;
    }

    public String getTitle() {
        // Label for the fragment, chosen only by searchType.
        return searchType == SEARCH_TYPE_ADDRESS ? "地址" : "机位";
    }

    /**
     * Single entry point for all modes: it resets or keeps the page, stores the key, then sends
     * the request for the current mode and source.
     */
    public void search(String key, boolean isLoadMore) {
        // A fresh search restarts at page 1. A load-more call keeps the page the listener has just
        // raised.
        if (!isLoadMore) {
            pageIndex = 1;
        }
        // An empty key sends no request. It clears the rows and resets the page, so the next
        // load-more cannot continue an old list.
        if (TextUtils.isEmpty(key)) {
            locationAdapter.setNewData(null);
            pageIndex = 1;
            return;
        }
        // The full-screen spinner shows only for page 1. Later pages rely on the adapter's
        // load-more footer.
        if (pageIndex == 1) {
            showLoading();
        }
        // Stored before the branches run, because getCity, abroadSearch and the POI search all
        // read the field rather than the parameter.
        searchKey = key;
        if (searchType == SEARCH_TYPE_ADDRESS) {
            if (isChinaSearch) {
                String city = getCity();
                // Only the suggestion request is sent here. Its listener in initPoi sends the POI
                // city search, and the POI callback fills the list.
                suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key).city(city));
            } else {
                abroadSearch();
            }
        } else {
            // A load-more call made while a request is running is dropped, not queued. A new
            // search supersedes the running request, whose reply is then ignored.
            if (isRequesting && isLoadMore) {
                return;
            }
            // The stored longitude and latitude are sent together with the key and page.
            String lng = SPUtils.getInstance().getLng();
            String lat = SPUtils.getInstance().getLat();
            isRequesting = true;
            // The serial is captured before the request, so both callbacks can tell whether a
            // newer search has replaced this one.
            final int serial = ++requestSerial;
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().commonSearch(UserDataHelper.getInstance().getLoginToken(), pageIndex, searchType, key, lng, lat), this, resp -> {
                if (serial != requestSerial) {
                    return;
                }
                if (resp.isSuccess()) {
                    List<CommonSearchResult> list = resp.getData();
                    // Page 1 replaces the rows and scrolls to the top, so results for a new key
                    // start at the first row, not at the old scroll position.
                    if (pageIndex == 1) {
                        locationAdapter.setNewData(list);
                        //设置到顶部
                        RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                            manager.scrollToPositionWithOffset(0, 0);
                        }
                    } else {
                        // An empty later page moves pageIndex back and ends load-more. A non-empty
                        // page is appended and the footer is reset for the next page.
                        if (list == null || list.size() == 0) {
                            pageIndex--;
                            locationAdapter.loadMoreEnd(true);
                        } else {
                            locationAdapter.addData(list);
                            locationAdapter.loadMoreComplete();
                        }
                    }
                } else {
                    // The failure message is shown as a toast. For a later page, pageIndex moves
                    // back and the footer shows a failure, so a retry asks for the same page.
                    toast(resp.getMessage());
                    if (pageIndex > 1) {
                        pageIndex--;
                        locationAdapter.loadMoreFail();
                    }
                }
                // The spinner ends and isRequesting clears here, after both the success and
                // failure branches, which lets the load-more listener send again.
                hideLoading();
                isRequesting = false;
            }, throwable -> {
                // Errors from replaced requests are dropped in the same way as stale replies.
                if (serial != requestSerial) {
                    return;
                }
                doRequestError();
                if (pageIndex > 1) {
                    pageIndex--;
                    locationAdapter.loadMoreFail();
                }
            });
        }
    }

    /**
     * Always asks for page 1 of the "world" source with the stored searchKey. Results without a
     * location are skipped, and an unsuccessful response only shows a toast, leaving the current
     * rows as they were.
     */
    public void abroadSearch() {
        showLoading();
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().abroadSearch("world", searchKey, 1), this, resp -> {
            hideLoading();
            if (resp.isSuccess()) {
                AbroadSearch data = resp.getData();
                // Missing data or an empty results list shows the no-result toast and text, clears
                // the rows, and logs the data.
                if (data != null && data.getResults() != null && data.getResults().size() != 0) {
                    List<CommonSearchResult> list = new ArrayList<>();
                    for (AbroadSearch.ResultsBean bean : data.getResults()) {
                        CommonSearchResult result = new CommonSearchResult();
                        AbroadSearch.ResultsBean.LocationBean LocationBean = bean.getLocation();
                        if (LocationBean != null) {
                            result.setLatitude("" + LocationBean.getLat());
                            result.setLongitude("" + LocationBean.getLng());
                            String name = bean.getName();
                            String address = bean.getAddress();
                            result.setTitle(TextUtils.isEmpty(name) ? address : name);
                            result.setContent(TextUtils.isEmpty(address) ? name : address);
                            list.add(result);
                        }

                    }
                    // Every result lacked a location, so the no-result text is shown instead of an
                    // empty list.
                    if (list.size() == 0) {
                        emptyTextView.setText("未搜索到相关内容");
                        locationAdapter.setNewData(null);
                    } else {
                        locationAdapter.setNewData(list);
                    }
                } else {
                    toast("未搜索到相关结果");
                    emptyTextView.setText("未搜索到相关结果");
                    locationAdapter.setNewData(null);
                    Log.i(TAG, "abroadSearch: " + data);
                }
            } else {
                toast(resp.getMessage());
            }
        }, throwable -> doRequestError());
    }

    /**
     * Searches only the first time. Once hasSearch is set, by this method, setSearchKey or the
     * first search in initView, later calls do nothing.
     */
    public void checkSearch(String key) {
        if (!hasSearch) {
            hasSearch = true;
            search(key, false);
        }
    }

    /**
     * Unboxed into a boolean, so the argument must not be null. It takes effect from the next
     * search onward.
     */
    public void setIsCommonSearch(Boolean isCommonSearch) {
        this.isChinaSearch = isCommonSearch;
    }

    /**
     * Always stores the key. It searches at once only when both Baidu searchers exist, which means
     * address mode after initView. Otherwise the address-mode search in initView picks up the
     * stored key.
     */
    public void setSearchKey(String key) {
        searchKey = key;
        if (suggestionSearch != null && mPoiSearch != null) {
            hasSearch = true;
            search(key, false);
        }
    }


    /**
     * Tag for the abroadSearch log line.
     */
    private static final String TAG = "LocationSearchFragment";

    /**
     * Matched as substrings of searchKey by getCity. Because the first hit ends the loop, array
     * order decides which entry wins when a key contains several.
     */
    String[] citys = {"\u5317\u4eac\u5e02", "\u5929\u6d25\u5e02", "\u6c88\u9633\u5e02", "\u957f\u6625\u5e02",
            "\u54c8\u5c14\u6ee8\u5e02", "\u4e0a\u6d77\u5e02", "\u5357\u4eac\u5e02", "\u6b66\u6c49\u5e02",
            "\u5e7f\u5dde\u5e02", "\u91cd\u5e86\u5e02", "\u6210\u90fd\u5e02", "\u897f\u5b89\u5e02",
            "\u77f3\u5bb6\u5e84\u5e02", "\u5510\u5c71\u5e02", "\u592a\u539f\u5e02", "\u5305\u5934\u5e02",
            "\u5927\u8fde\u5e02", "\u978d\u5c71\u5e02", "\u629a\u987a\u5e02", "\u5409\u6797\u5e02",
            "\u9f50\u9f50\u54c8\u5c14\u5e02", "\u5f90\u5dde\u5e02", "\u676d\u5dde\u5e02", "\u798f\u5dde\u5e02",
            "\u5357\u660c\u5e02", "\u6d4e\u5357\u5e02", "\u9752\u5c9b\u5e02", "\u6dc4\u535a\u5e02",
            "\u90d1\u5dde\u5e02", "\u957f\u6c99\u5e02", "\u8d35\u9633\u5e02", "\u6606\u660e\u5e02",
            "\u5170\u5dde\u5e02", "\u4e4c\u9c81\u6728\u9f50\u5e02", "\u90af\u90f8\u5e02", "\u4fdd\u5b9a\u5e02",
            "\u5f20\u5bb6\u53e3\u5e02", "\u5927\u540c\u5e02", "\u547c\u548c\u6d69\u7279\u5e02", "\u672c\u6eaa\u5e02",
            "\u4e39\u4e1c\u5e02", "\u9526\u5dde\u5e02", "\u961c\u65b0\u5e02", "\u8fbd\u9633\u5e02",
            "\u9e21\u897f\u5e02", "\u9e64\u5c97\u5e02", "\u5927\u5e86\u5e02", "\u4f0a\u6625\u5e02",
            "\u4f73\u6728\u65af\u5e02", "\u7261\u4e39\u6c5f\u5e02", "\u65e0\u9521\u5e02", "\u5e38\u5dde\u5e02",
            "\u82cf\u5dde\u5e02", "\u5b81\u6ce2\u5e02", "\u5408\u80a5\u5e02", "\u6dee\u5357\u5e02",
            "\u6dee\u5317\u5e02", "\u53a6\u95e8\u5e02", "\u67a3\u5e84\u5e02", "\u70df\u53f0\u5e02",
            "\u6f4d\u574a\u5e02", "\u6cf0\u5b89\u5e02", "\u4e34\u6c82\u5e02", "\u5f00\u5c01\u5e02",
            "\u6d1b\u9633\u5e02", "\u5e73\u9876\u5c71\u5e02", "\u5b89\u9633\u5e02", "\u65b0\u4e61\u5e02",
            "\u7126\u4f5c\u5e02", "\u9ec4\u77f3\u5e02", "\u8944\u6a0a\u5e02", "\u8346\u5dde\u5e02",
            "\u682a\u6d32\u5e02", "\u6e58\u6f6d\u5e02", "\u8861\u9633\u5e02", "\u6df1\u5733\u5e02",
            "\u6c55\u5934\u5e02", "\u6e5b\u6c5f\u5e02", "\u5357\u5b81\u5e02", "\u67f3\u5dde\u5e02",
            "\u897f\u5b81\u5e02", "\u79e6\u7687\u5c9b\u5e02", "\u90a2\u53f0\u5e02", "\u627f\u5fb7\u5e02",
            "\u6ca7\u5dde\u5e02", "\u5eca\u574a\u5e02", "\u8861\u6c34\u5e02", "\u9633\u6cc9\u5e02",
            "\u957f\u6cbb\u5e02", "\u4e4c\u6d77\u5e02", "\u8d64\u5cf0\u5e02", "\u8425\u53e3\u5e02",
            "\u76d8\u9526\u5e02", "\u94c1\u5cad\u5e02", "\u671d\u9633\u5e02", "\u846b\u82a6\u5c9b\u5e02",
            "\u56db\u5e73\u5e02", "\u8fbd\u6e90\u5e02", "\u901a\u5316\u5e02", "\u767d\u5c71\u5e02",
            "\u677e\u539f\u5e02", "\u767d\u57ce\u5e02", "\u53cc\u9e2d\u5c71\u5e02", "\u4e03\u53f0\u6cb3\u5e02",
            "\u5357\u901a\u5e02", "\u8fde\u4e91\u6e2f\u5e02", "\u6dee\u9634\u5e02", "\u76d0\u57ce\u5e02",
            "\u626c\u5dde\u5e02", "\u9547\u6c5f\u5e02", "\u6cf0\u5dde\u5e02", "\u6e29\u5dde\u5e02",
            "\u5609\u5174\u5e02", "\u6e56\u5dde\u5e02", "\u7ecd\u5174\u5e02", "\u53f0\u5dde\u5e02",
            "\u829c\u6e56\u5e02", "\u868c\u57e0\u5e02", "\u9a6c\u978d\u5c71\u5e02", "\u94dc\u9675\u5e02",
            "\u5b89\u5e86\u5e02", "\u961c\u9633\u5e02", "\u6cc9\u5dde\u5e02", "\u6f33\u5dde\u5e02",
            "\u5357\u5e73\u5e02", "\u9f99\u5ca9\u5e02", "\u666f\u5fb7\u9547\u5e02", "\u840d\u4e61\u5e02",
            "\u4e5d\u6c5f\u5e02", "\u65b0\u4f59\u5e02", "\u4e1c\u8425\u5e02", "\u6d4e\u5b81\u5e02",
            "\u5a01\u6d77\u5e02", "\u65e5\u7167\u5e02", "\u83b1\u829c\u5e02", "\u5fb7\u5dde\u5e02",
            "\u9e64\u58c1\u5e02", "\u6fee\u9633\u5e02", "\u8bb8\u660c\u5e02", "\u6f2f\u6cb3\u5e02",
            "\u5357\u9633\u5e02", "\u5546\u4e18\u5e02", "\u5341\u5830\u5e02", "\u5b9c\u660c\u5e02",
            "\u9102\u5dde\u5e02", "\u8346\u95e8\u5e02", "\u5b5d\u611f\u5e02", "\u9ec4\u5188\u5e02",
            "\u90b5\u9633\u5e02", "\u5cb3\u9633\u5e02", "\u5e38\u5fb7\u5e02", "\u76ca\u9633\u5e02",
            "\u90f4\u5dde\u5e02", "\u6c38\u5dde\u5e02", "\u6000\u5316\u5e02", "\u97f6\u5173\u5e02",
            "\u73e0\u6d77\u5e02", "\u4f5b\u5c71\u5e02", "\u6c5f\u95e8\u5e02", "\u8302\u540d\u5e02",
            "\u8087\u5e86\u5e02", "\u60e0\u5dde\u5e02", "\u6885\u5dde\u5e02", "\u9633\u6c5f\u5e02",
            "\u4e1c\u839e\u5e02", "\u4e2d\u5c71\u5e02", "\u6f6e\u5dde\u5e02", "\u6842\u6797\u5e02",
            "\u68a7\u5dde\u5e02", "\u8d35\u6e2f\u5e02", "\u6d77\u53e3\u5e02", "\u81ea\u8d21\u5e02",
            "\u6500\u679d\u82b1\u5e02", "\u6cf8\u5dde\u5e02", "\u5fb7\u9633\u5e02", "\u7ef5\u9633\u5e02",
            "\u5e7f\u5143\u5e02", "\u9042\u5b81\u5e02", "\u5185\u6c5f\u5e02", "\u4e50\u5c71\u5e02",
            "\u5357\u5145\u5e02", "\u5b9c\u5bbe\u5e02", "\u516d\u76d8\u6c34\u5e02", "\u9075\u4e49\u5e02",
            "\u66f2\u9756\u5e02", "\u94dc\u5ddd\u5e02", "\u5b9d\u9e21\u5e02", "\u54b8\u9633\u5e02",
            "\u6c49\u4e2d\u5e02", "\u767d\u94f6\u5e02", "\u5929\u6c34\u5e02", "\u94f6\u5ddd\u5e02",
            "\u77f3\u5634\u5c71\u5e02", "\u514b\u62c9\u739b\u4f9d\u5e02", "\u664b\u57ce\u5e02", "\u6714\u5dde\u5e02",
            "\u901a\u8fbd\u5e02", "\u9ed1\u6cb3\u5e02", "\u5bbf\u8fc1\u5e02", "\u91d1\u534e\u5e02",
            "\u8862\u5dde\u5e02", "\u821f\u5c71\u5e02", "\u9ec4\u5c71\u5e02", "\u6ec1\u5dde\u5e02",
            "\u5bbf\u5dde\u5e02", "\u5de2\u6e56\u5e02", "\u516d\u5b89\u5e02", "\u8386\u7530\u5e02",
            "\u4e09\u660e\u5e02", "\u9e70\u6f6d\u5e02", "\u8d63\u5dde\u5e02", "\u804a\u57ce\u5e02",
            "\u4e09\u95e8\u5ce1\u5e02", "\u4fe1\u9633\u5e02", "\u54b8\u5b81\u5e02", "\u5f20\u5bb6\u754c\u5e02",
            "\u5a04\u5e95\u5e02", "\u6c55\u5c3e\u5e02", "\u6cb3\u6e90\u5e02", "\u6e05\u8fdc\u5e02",
            "\u63ed\u9633\u5e02", "\u4e91\u6d6e\u5e02", "\u5317\u6d77\u5e02", "\u9632\u57ce\u6e2f\u5e02",
            "\u94a6\u5dde\u5e02", "\u7389\u6797\u5e02", "\u4e09\u4e9a\u5e02", "\u8fbe\u5dde\u5e02",
            "\u7389\u6eaa\u5e02", "\u6e2d\u5357\u5e02", "\u5ef6\u5b89\u5e02", "\u6986\u6797\u5e02",
            "\u5609\u5cea\u5173\u5e02", "\u91d1\u660c\u5e02", "\u5434\u5fe0\u5e02", "\u8f9b\u96c6\u5e02",
            "\u85c1\u57ce\u5e02", "\u664b\u5dde\u5e02", "\u65b0\u4e50\u5e02", "\u9e7f\u6cc9\u5e02",
            "\u9075\u5316\u5e02", "\u4e30\u5357\u5e02", "\u8fc1\u5b89\u5e02", "\u6b66\u5b89\u5e02",
            "\u5357\u5bab\u5e02", "\u6c99\u6cb3\u5e02", "\u6dbf\u5dde\u5e02", "\u5b9a\u5dde\u5e02",
            "\u5b89\u56fd\u5e02", "\u9ad8\u7891\u5e97\u5e02", "\u6cca\u5934\u5e02", "\u4efb\u4e18\u5e02",
            "\u9ec4\u9a85\u5e02", "\u6cb3\u95f4\u5e02", "\u9738\u5dde\u5e02", "\u4e09\u6cb3\u5e02",
            "\u5180\u5dde\u5e02", "\u6df1\u5dde\u5e02", "\u53e4\u4ea4\u5e02", "\u6f5e\u57ce\u5e02",
            "\u9ad8\u5e73\u5e02", "\u5ffb\u5dde\u5e02", "\u539f\u5e73\u5e02", "\u5b5d\u4e49\u5e02",
            "\u79bb\u77f3\u5e02", "\u6c7e\u9633\u5e02", "\u6986\u6b21\u5e02", "\u4ecb\u4f11\u5e02",
            "\u4e34\u6c7e\u5e02", "\u4faf\u9a6c\u5e02", "\u970d\u5dde\u5e02", "\u8fd0\u57ce\u5e02",
            "\u6c38\u6d4e\u5e02", "\u6cb3\u6d25\u5e02", "\u970d\u6797\u90ed\u52d2\u5e02", "\u6d77\u62c9\u5c14\u5e02",
            "\u6ee1\u6d32\u91cc\u5e02", "\u624e\u5170\u5c6f\u5e02", "\u7259\u514b\u77f3\u5e02", "\u6839\u6cb3\u5e02",
            "\u989d\u5c14\u53e4\u7eb3\u5e02", "\u4e4c\u5170\u6d69\u7279\u5e02", "\u4e8c\u8fde\u6d69\u7279\u5e02",
            "\u9521\u6797\u6d69\u7279\u5e02", "\u96c6\u5b81\u5e02", "\u4e30\u9547\u5e02", "\u4e1c\u80dc\u5e02",
            "\u4e34\u6cb3\u5e02", "\u65b0\u6c11\u5e02", "\u74e6\u623f\u5e97\u5e02", "\u666e\u5170\u5e97\u5e02",
            "\u5e84\u6cb3\u5e02", "\u6d77\u57ce\u5e02", "\u4e1c\u6e2f\u5e02", "\u51e4\u57ce\u5e02",
            "\u51cc\u6d77\u5e02", "\u5317\u5b81\u5e02", "\u76d6\u5dde\u5e02", "\u5927\u77f3\u6865\u5e02",
            "\u706f\u5854\u5e02", "\u94c1\u6cd5\u5e02", "\u5f00\u539f\u5e02", "\u5317\u7968\u5e02",
            "\u51cc\u6e90\u5e02", "\u5174\u57ce\u5e02", "\u4e5d\u53f0\u5e02", "\u6986\u6811\u5e02",
            "\u5fb7\u60e0\u5e02", "\u86df\u6cb3\u5e02", "\u6866\u7538\u5e02", "\u8212\u5170\u5e02",
            "\u78d0\u77f3\u5e02", "\u516c\u4e3b\u5cad\u5e02", "\u53cc\u8fbd\u5e02", "\u6885\u6cb3\u53e3\u5e02",
            "\u96c6\u5b89\u5e02", "\u4e34\u6c5f\u5e02", "\u6d2e\u5357\u5e02", "\u5927\u5b89\u5e02",
            "\u5ef6\u5409\u5e02", "\u56fe\u4eec\u5e02", "\u6566\u5316\u5e02", "\u73f2\u6625\u5e02",
            "\u9f99\u4e95\u5e02", "\u548c\u9f99\u5e02", "\u963f\u57ce\u5e02", "\u53cc\u57ce\u5e02",
            "\u5c1a\u5fd7\u5e02", "\u4e94\u5e38\u5e02", "\u8bb7\u6cb3\u5e02", "\u864e\u6797\u5e02",
            "\u5bc6\u5c71\u5e02", "\u94c1\u529b\u5e02", "\u540c\u6c5f\u5e02", "\u5bcc\u9526\u5e02",
            "\u7ee5\u82ac\u6cb3\u5e02", "\u6d77\u6797\u5e02", "\u5b81\u5b89\u5e02", "\u7a46\u68f1\u5e02",
            "\u5317\u5b89\u5e02", "\u4e94\u5927\u8fde\u6c60\u5e02", "\u7ee5\u5316\u5e02", "\u5b89\u8fbe\u5e02",
            "\u8087\u4e1c\u5e02", "\u6d77\u4f26\u5e02", "\u6c5f\u9634\u5e02", "\u5b9c\u5174\u5e02",
            "\u9521\u5c71\u5e02", "\u65b0\u6c82\u5e02", "\u90b3\u5dde\u5e02", "\u6ea7\u9633\u5e02",
            "\u91d1\u575b\u5e02", "\u6b66\u8fdb\u5e02", "\u5e38\u719f\u5e02", "\u5f20\u5bb6\u6e2f\u5e02",
            "\u6606\u5c71\u5e02", "\u5434\u6c5f\u5e02", "\u592a\u4ed3\u5e02", "\u5434\u53bf\u5e02",
            "\u542f\u4e1c\u5e02", "\u5982\u768b\u5e02", "\u901a\u5dde\u5e02", "\u6d77\u95e8\u5e02",
            "\u6dee\u5b89\u5e02", "\u4e1c\u53f0\u5e02", "\u5927\u4e30\u5e02", "\u4eea\u5f81\u5e02",
            "\u9ad8\u90ae\u5e02", "\u6c5f\u90fd\u5e02", "\u4e39\u9633\u5e02", "\u626c\u4e2d\u5e02",
            "\u53e5\u5bb9\u5e02", "\u5174\u5316\u5e02", "\u9756\u6c5f\u5e02", "\u6cf0\u5174\u5e02",
            "\u59dc\u5830\u5e02", "\u8427\u5c71\u5e02", "\u5efa\u5fb7\u5e02", "\u5bcc\u9633\u5e02",
            "\u4f59\u676d\u5e02", "\u4e34\u5b89\u5e02", "\u4f59\u59da\u5e02", "\u6148\u6eaa\u5e02",
            "\u5949\u5316\u5e02", "\u745e\u5b89\u5e02", "\u4e50\u6e05\u5e02", "\u6d77\u5b81\u5e02",
            "\u5e73\u6e56\u5e02", "\u6850\u4e61\u5e02", "\u8bf8\u66a8\u5e02", "\u4e0a\u865e\u5e02",
            "\u5d4a\u5dde\u5e02", "\u5170\u6eaa\u5e02", "\u4e49\u4e4c\u5e02", "\u4e1c\u9633\u5e02",
            "\u6c38\u5eb7\u5e02", "\u6c5f\u5c71\u5e02", "\u6e29\u5cad\u5e02", "\u4e34\u6d77\u5e02",
            "\u4e3d\u6c34\u5e02", "\u9f99\u6cc9\u5e02", "\u6850\u57ce\u5e02", "\u5929\u957f\u5e02",
            "\u660e\u5149\u5e02", "\u4eb3\u5dde\u5e02", "\u754c\u9996\u5e02", "\u5ba3\u5dde\u5e02",
            "\u5b81\u56fd\u5e02", "\u8d35\u6c60\u5e02", "\u798f\u6e05\u5e02", "\u957f\u4e50\u5e02",
            "\u6c38\u5b89\u5e02", "\u77f3\u72ee\u5e02", "\u664b\u6c5f\u5e02", "\u5357\u5b89\u5e02",
            "\u9f99\u6d77\u5e02", "\u90b5\u6b66\u5e02", "\u6b66\u5937\u5c71\u5e02", "\u5efa\u74ef\u5e02",
            "\u5efa\u9633\u5e02", "\u6f33\u5e73\u5e02", "\u5b81\u5fb7\u5e02", "\u798f\u5b89\u5e02",
            "\u798f\u9f0e\u5e02", "\u4e50\u5e73\u5e02", "\u745e\u660c\u5e02", "\u8d35\u6eaa\u5e02",
            "\u745e\u91d1\u5e02", "\u5357\u5eb7\u5e02", "\u5b9c\u6625\u5e02", "\u4e30\u57ce\u5e02",
            "\u6a1f\u6811\u5e02", "\u9ad8\u5b89\u5e02", "\u4e0a\u9976\u5e02", "\u5fb7\u5174\u5e02",
            "\u5409\u5b89\u5e02", "\u4e95\u5188\u5c71\u5e02", "\u4e34\u5ddd\u5e02", "\u7ae0\u4e18\u5e02",
            "\u80f6\u5dde\u5e02", "\u5373\u58a8\u5e02", "\u5e73\u5ea6\u5e02", "\u80f6\u5357\u5e02",
            "\u83b1\u897f\u5e02", "\u6ed5\u5dde\u5e02", "\u9f99\u53e3\u5e02", "\u83b1\u9633\u5e02",
            "\u83b1\u5dde\u5e02", "\u84ec\u83b1\u5e02", "\u62db\u8fdc\u5e02", "\u6816\u971e\u5e02",
            "\u6d77\u9633\u5e02", "\u9752\u5dde\u5e02", "\u8bf8\u57ce\u5e02", "\u5bff\u5149\u5e02",
            "\u5b89\u4e18\u5e02", "\u9ad8\u5bc6\u5e02", "\u660c\u9091\u5e02", "\u66f2\u961c\u5e02",
            "\u5156\u5dde\u5e02", "\u90b9\u57ce\u5e02", "\u65b0\u6cf0\u5e02", "\u80a5\u57ce\u5e02",
            "\u6587\u767b\u5e02", "\u8363\u6210\u5e02", "\u4e73\u5c71\u5e02", "\u4e50\u9675\u5e02",
            "\u79b9\u57ce\u5e02", "\u4e34\u6e05\u5e02", "\u6ee8\u5dde\u5e02", "\u83cf\u6cfd\u5e02",
            "\u5de9\u4e49\u5e02", "\u8365\u9633\u5e02", "\u65b0\u5bc6\u5e02", "\u65b0\u90d1\u5e02",
            "\u767b\u5c01\u5e02", "\u5043\u5e08\u5e02", "\u821e\u94a2\u5e02", "\u6c5d\u5dde\u5e02",
            "\u6797\u5dde\u5e02", "\u536b\u8f89\u5e02", "\u8f89\u53bf\u5e02", "\u6d4e\u6e90\u5e02",
            "\u6c81\u9633\u5e02", "\u5b5f\u5dde\u5e02", "\u79b9\u5dde\u5e02", "\u957f\u845b\u5e02",
            "\u4e49\u9a6c\u5e02", "\u7075\u5b9d\u5e02", "\u9093\u5dde\u5e02", "\u6c38\u57ce\u5e02",
            "\u5468\u53e3\u5e02", "\u9879\u57ce\u5e02", "\u9a7b\u9a6c\u5e97\u5e02", "\u5927\u51b6\u5e02",
            "\u4e39\u6c5f\u53e3\u5e02", "\u679d\u57ce\u5e02", "\u5f53\u9633\u5e02", "\u679d\u6c5f\u5e02",
            "\u8001\u6cb3\u53e3\u5e02", "\u67a3\u9633\u5e02", "\u5b9c\u57ce\u5e02", "\u949f\u7965\u5e02",
            "\u5e94\u57ce\u5e02", "\u5b89\u9646\u5e02", "\u5e7f\u6c34\u5e02", "\u6c49\u5ddd\u5e02",
            "\u77f3\u9996\u5e02", "\u6d2a\u6e56\u5e02", "\u677e\u6ecb\u5e02", "\u9ebb\u57ce\u5e02",
            "\u6b66\u7a74\u5e02", "\u6069\u65bd\u5e02", "\u5229\u5ddd\u5e02", "\u968f\u5dde\u5e02",
            "\u4ed9\u6843\u5e02", "\u6f5c\u6c5f\u5e02", "\u5929\u95e8\u5e02", "\u6d4f\u9633\u5e02",
            "\u91b4\u9675\u5e02", "\u6e58\u4e61\u5e02", "\u97f6\u5c71\u5e02", "\u8012\u9633\u5e02",
            "\u5e38\u5b81\u5e02", "\u6b66\u5188\u5e02", "\u6c69\u7f57\u5e02", "\u4e34\u6e58\u5e02",
            "\u6d25\u5e02\u5e02", "\u6c85\u6c5f\u5e02", "\u8d44\u5174\u5e02", "\u6d2a\u6c5f\u5e02",
            "\u51b7\u6c34\u6c5f\u5e02", "\u6d9f\u6e90\u5e02", "\u5409\u9996\u5e02", "\u756a\u79ba\u5e02",
            "\u82b1\u90fd\u5e02", "\u589e\u57ce\u5e02", "\u4ece\u5316\u5e02", "\u4e50\u660c\u5e02",
            "\u5357\u96c4\u5e02", "\u6f6e\u9633\u5e02", "\u6f84\u6d77\u5e02", "\u987a\u5fb7\u5e02",
            "\u5357\u6d77\u5e02", "\u4e09\u6c34\u5e02", "\u9ad8\u660e\u5e02", "\u53f0\u5c71\u5e02",
            "\u65b0\u4f1a\u5e02", "\u5f00\u5e73\u5e02", "\u9e64\u5c71\u5e02", "\u6069\u5e73\u5e02",
            "\u5ec9\u6c5f\u5e02", "\u96f7\u5dde\u5e02", "\u5434\u5ddd\u5e02", "\u9ad8\u5dde\u5e02",
            "\u5316\u5dde\u5e02", "\u4fe1\u5b9c\u5e02", "\u9ad8\u8981\u5e02", "\u56db\u4f1a\u5e02",
            "\u60e0\u9633\u5e02", "\u5174\u5b81\u5e02", "\u9646\u4e30\u5e02", "\u9633\u6625\u5e02",
            "\u82f1\u5fb7\u5e02", "\u8fde\u5dde\u5e02", "\u666e\u5b81\u5e02", "\u7f57\u5b9a\u5e02",
            "\u5c91\u6eaa\u5e02", "\u4e1c\u5174\u5e02", "\u6842\u5e73\u5e02", "\u5317\u6d41\u5e02",
            "\u51ed\u7965\u5e02", "\u5408\u5c71\u5e02", "\u8d3a\u5dde\u5e02", "\u767e\u8272\u5e02",
            "\u6cb3\u6c60\u5e02", "\u5b9c\u5dde\u5e02", "\u901a\u4ec0\u5e02", "\u743c\u6d77\u5e02",
            "\u510b\u5dde\u5e02", "\u743c\u5c71\u5e02", "\u6587\u660c\u5e02", "\u4e07\u5b81\u5e02",
            "\u4e1c\u65b9\u5e02", "\u6c5f\u6d25\u5e02", "\u5408\u5ddd\u5e02", "\u6c38\u5ddd\u5e02",
            "\u5357\u5ddd\u5e02", "\u90fd\u6c5f\u5830\u5e02", "\u5f6d\u5dde\u5e02", "\u909b\u5d03\u5e02",
            "\u5d07\u5dde\u5e02", "\u5e7f\u6c49\u5e02", "\u4ec0\u90a1\u5e02", "\u7ef5\u7af9\u5e02",
            "\u6c5f\u6cb9\u5e02", "\u5ce8\u7709\u5c71\u5e02", "\u9606\u4e2d\u5e02", "\u534e\u84e5\u5e02",
            "\u4e07\u6e90\u5e02", "\u96c5\u5b89\u5e02", "\u897f\u660c\u5e02", "\u5df4\u4e2d\u5e02",
            "\u8d44\u9633\u5e02", "\u7b80\u9633\u5e02", "\u6e05\u9547\u5e02", "\u8d64\u6c34\u5e02",
            "\u4ec1\u6000\u5e02", "\u94dc\u4ec1\u5e02", "\u5174\u4e49\u5e02", "\u6bd5\u8282\u5e02",
            "\u5b89\u987a\u5e02", "\u51ef\u91cc\u5e02", "\u90fd\u5300\u5e02", "\u798f\u6cc9\u5e02",
            "\u5b89\u5b81\u5e02", "\u5ba3\u5a01\u5e02", "\u662d\u901a\u5e02", "\u695a\u96c4\u5e02",
            "\u4e2a\u65e7\u5e02", "\u5f00\u8fdc\u5e02", "\u601d\u8305\u5e02", "\u666f\u6d2a\u5e02",
            "\u5927\u7406\u5e02", "\u4fdd\u5c71\u5e02", "\u745e\u4e3d\u5e02", "\u6f5e\u897f\u5e02",
            "\u65e5\u5580\u5219\u5e02", "\u5174\u5e73\u5e02", "\u97e9\u57ce\u5e02", "\u534e\u9634\u5e02",
            "\u5b89\u5eb7\u5e02", "\u5546\u5dde\u5e02", "\u7389\u95e8\u5e02", "\u9152\u6cc9\u5e02",
            "\u6566\u714c\u5e02", "\u5f20\u6396\u5e02", "\u6b66\u5a01\u5e02", "\u5e73\u51c9\u5e02",
            "\u897f\u5cf0\u5e02", "\u4e34\u590f\u5e02", "\u5408\u4f5c\u5e02", "\u683c\u5c14\u6728\u5e02",
            "\u5fb7\u4ee4\u54c8\u5e02", "\u9752\u94dc\u5ce1\u5e02", "\u7075\u6b66\u5e02", "\u5410\u9c81\u756a\u5e02",
            "\u54c8\u5bc6\u5e02", "\u660c\u5409\u5e02", "\u961c\u5eb7\u5e02", "\u7c73\u6cc9\u5e02",
            "\u535a\u4e50\u5e02", "\u5e93\u5c14\u52d2\u5e02", "\u963f\u514b\u82cf\u5e02", "\u963f\u56fe\u4ec0\u5e02",
            "\u5580\u4ec0\u5e02", "\u548c\u7530\u5e02", "\u594e\u5c6f\u5e02", "\u4f0a\u5b81\u5e02",
            "\u5854\u57ce\u5e02", "\u4e4c\u82cf\u5e02", "\u963f\u52d2\u6cf0\u5e02"};
}
