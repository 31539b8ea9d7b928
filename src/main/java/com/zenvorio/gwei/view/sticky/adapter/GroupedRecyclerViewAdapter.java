package com.zenvorio.gwei.view.sticky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.view.sticky.holder.BaseViewHolder;

/**
 * 分组列表：每组依次是组头（hasHeader）、getChildrenCount 个子项、组尾（hasFooter）。
 * 子类按组给出布局与绑定；条目类型里同时记着是组头、组尾还是子项
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int KIND_HEADER = 0;
    private static final int KIND_FOOTER = 1;
    private static final int KIND_CHILD = 2;

    protected final Context mContext;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    public int getFooterViewType(int groupPosition) {
        return 0;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupItemCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        int group = place[0];
        int kind = place[1];
        int subType = kind == KIND_HEADER ? getHeaderViewType(group)
                : kind == KIND_FOOTER ? getFooterViewType(group) : getChildViewType(group, place[2]);
        return (subType << 2) | kind;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int kind = viewType & 3;
        int subType = viewType >> 2;
        int layout = kind == KIND_HEADER ? getHeaderLayout(subType)
                : kind == KIND_FOOTER ? getFooterLayout(subType) : getChildLayout(subType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] place = locate(position);
        int group = place[0];
        if (place[1] == KIND_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (place[1] == KIND_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            int child = place[2];
            holder.itemView.setOnClickListener(v -> {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(this, holder, group, child);
                }
            });
            onBindChildViewHolder(holder, group, child);
        }
    }

    private int groupItemCount(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /**
     * @return {组位置, 组头/组尾/子项, 子项位置}
     */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int count = groupItemCount(group);
            if (position < start + count) {
                int offset = position - start;
                if (hasHeader(group)) {
                    if (offset == 0) {
                        return new int[]{group, KIND_HEADER, -1};
                    }
                    offset--;
                }
                if (offset < getChildrenCount(group)) {
                    return new int[]{group, KIND_CHILD, offset};
                }
                return new int[]{group, KIND_FOOTER, -1};
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " out of " + start);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
