/*
 * Shows photography tags as wrapping chips, either one member's tag list (type 0, paged) or hot
 * tags near the user's saved location (any other type, unpaged). getData chooses the request by
 * type and passes results to doConfirmListResult, which the base class handles. The empty view
 * shows a pending message while a request runs and a no-content message after any result or error.
 * Tapping a tag opens TagFootprintListActivity with extras that depend on the type.
 */
package com.zenvorio.gwei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.TagFootprintListActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.PhotographyTag;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.util.EmptyIconHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvorio.gwei.view.LabelTextView;
import com.zenvabex.common.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagFragment extends BaseRecyclerViewFragment<PhotographyTag> {

    /**
     * 0 selects the member's tag list with paging; any other value selects hot tags.
     */
    private int photographyTagsType = 0;
    /**
     * Read only in type 0, as the request's member and as the MODE_USER extra.
     */
    private int memberId = -1;
    private ImageView ivEmpty;
    private TextView emptyTextView;

    /**
     * Values are set on fields and kept in arguments, so they are restored in onCreate if the
     * fragment is recreated by the system.
     */
    public static PhotoTagFragment getInstance(int photographyTagsType, int memberId) {
        PhotoTagFragment fragment = new PhotoTagFragment();
        fragment.photographyTagsType = photographyTagsType;
        fragment.memberId = memberId;
        Bundle args = new Bundle();
        args.putInt("photographyTagsType", photographyTagsType);
        args.putInt("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values are the defaults, so a missing key keeps what getInstance
            // or the initializers set.
            photographyTagsType = args.getInt("photographyTagsType", photographyTagsType);
            memberId = args.getInt("memberId", memberId);
        }
    }

    @Override
    public BaseQuickAdapter<PhotographyTag, BaseViewHolder> getBaseAdapter() {
        return new PhotoTagAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return ChipsLayoutManager.newBuilder(getActivity()).build();
    }

    @Override
    protected boolean enableLoadMore() {
        // Only the member list is paged; hot tags arrive in a single response.
        return photographyTagsType == 0;
    }

    @Override
    protected void doInit() {
        // The same 10dp value sets both chip spacings and the left padding of the list.
        int spaceHeight = ConvertUtils.dp2px(10f);
        recycler_view.addItemDecoration(new SpacingItemDecoration(spaceHeight, spaceHeight));
        baseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotographyTag tag = baseAdapter.getItem(position);
                if (tag != null) {
                    Intent intent = new Intent(getActivity(), TagFootprintListActivity.class);
                    // Member mode also passes memberId so the footprint list is scoped to that
                    // member; both modes pass the label in MODE_LABEL and use it, prefixed with
                    // "#", as the title.
                    if (photographyTagsType == 0) {
                        intent.putExtra("ARGS_MODE", "MODE_USER");
                        intent.putExtra("MODE_USER", memberId);
                    } else {
                        intent.putExtra("ARGS_MODE", "MODE_LABEL");
                    }
                    intent.putExtra("MODE_LABEL", tag.getLabel());
                    intent.putExtra("ARGS_TITLE", "#" + tag.getLabel());
                    startActivity(intent);
                }
            }
        });
        // ivEmpty and emptyTextView must be assigned here before getData runs, because getData
        // writes to both.
        View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        emptyTextView = emptyView.findViewById(R.id.emptyTextView);
        EmptyIconHelper.Companion.convertImage(ivEmpty, true);
        emptyTextView.setText("精彩即将呈现...");
        baseAdapter.setEmptyView(emptyView);
        recycler_view.setPadding(spaceHeight,0,0,0);
        getData();
    }

    @Override
    protected void getData() {
        // A call made while isRequesting is true returns at once, so no second request starts.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        EmptyIconHelper.Companion.convertImage(ivEmpty, true);
        emptyTextView.setText("精彩即将呈现...");
        // The member request sends pageIndex from the base class for paging; the hot-tag branch
        // sends no page.
        if (photographyTagsType == 0) {
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().userFtLabelList(
                            memberId, pageIndex

                    ),
                    this,
                    resp -> doConfirmListResult(resp),
                    e -> doRequestError()
            );
        } else {
            // Hot tags are requested with the login token and the longitude and latitude saved in
            // SPUtils.
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().hotTagList(
                            UserDataHelper.getInstance().getLoginToken(),
                            SPUtils.getInstance().getLng(),
                            SPUtils.getInstance().getLat()
                    ),
                    this,
                    respStr -> {
                        // The server returns plain strings, so a new response is built with the
                        // same status and message. If the list is null or empty, data stays unset
                        // on the response passed on.
                        SimpleResponse<List<PhotographyTag>> finalRes = new SimpleResponse<>();
                        finalRes.setStatus(respStr.getStatus());
                        finalRes.setMessage(respStr.getMessage());
                        List<String> tagList = respStr.getData();
                        if (tagList != null && tagList.size() > 0) {
                            List<PhotographyTag> finalList = new ArrayList<>();
                            for (String tag : tagList) {
                                PhotographyTag pgTag = new PhotographyTag(tag);
                                // Item type 2 selects the item_tag_default layout in
                                // PhotoTagAdapter, so hot tags show as plain labels.
                                pgTag.setItem_type(2);
                                finalList.add(pgTag);
                            }
                            finalRes.setData(finalList);
                        }
                        doConfirmListResult(finalRes);
                    },
                    e -> doRequestError()
            );
        }

    }

    @Override
    protected <DATA extends List<PhotographyTag>> void doConfirmListResult(SimpleResponse<DATA> resp) {
        super.doConfirmListResult(resp);
        // Runs after super has applied the list, so the no-content message shows only when the
        // list ends up empty.
        EmptyIconHelper.Companion.convertImage(ivEmpty, false);
        emptyTextView.setText("没有内容...");
    }

    @Override
    public void doRequestError() {
        // Errors also leave the no-content message, not the pending one.
        super.doRequestError();
        EmptyIconHelper.Companion.convertImage(ivEmpty, false);
        emptyTextView.setText("没有内容...");
    }

    /**
     * Maps each tag's item type to a layout: 0 shows the label with its count, 1 and 2 show the
     * label only.
     */
    public static class PhotoTagAdapter extends BaseMultiItemQuickAdapter<PhotographyTag, BaseViewHolder> {

        public PhotoTagAdapter() {
            // Starts with no data; items are added later through the base class.
            super(null);
            addItemType(0, R.layout.item_photography_tag);
            addItemType(1, R.layout.item_tag_hot);
            addItemType(2, R.layout.item_tag_default);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotographyTag item) {
            switch (helper.getItemViewType()) {
                case 0:
                    LabelTextView labelTextView = helper.getView(R.id.label_text_view);
                    labelTextView.setLabelCount(item.getLabel(), item.getCount());
                    break;
                // Case 1 has no code of its own and falls through to case 2, binding the label to
                // stv_history_item.
                case 1:
                    //热门话题
                case 2:
                    helper.setText(R.id.stv_history_item, item.getLabel());
                    break;
            }
        }
    }

}
