/*
 * Base RecyclerView adapter that shows Homepage items in three layouts chosen by each item's
 * show_position. The layout resource id itself serves as the view type: getItemViewType picks it,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes the holder to one
 * of three abstract fill methods that subclasses implement. An optional click listener is attached
 * during binding.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.entity.Homepage;
import com.zenvorio.gwei.view.adapter.ViewHolder;

import java.util.List;

/*
 **@描述 多种列表item
 */
public abstract class AbstractFindMultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Held by reference, not copied; callers that change the list must notify the adapter
     * themselves.
     */
    private List<Homepage> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Needs at least three layout ids, used in the order checked in getItemViewType.
     */
    private int[] layoutIds;

    public AbstractFindMultiTypeAdapter(Context context, List<Homepage> data, int... layoutIds) {
        mData = data;
        mContext = context;
        this.layoutIds = layoutIds;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        Homepage homepage = mData.get(position);
        if (homepage.getShow_position() == 1) {  // 普通
            return layoutIds[0];
        } else if (homepage.getShow_position() == 2) { //轮询
            return layoutIds[1];
        } else if (homepage.getShow_position() == 3) { //mlm
            return layoutIds[2];
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == layoutIds[0]) {
            view = mInflater.inflate(layoutIds[0],
                    parent, false);
        } else if (viewType == layoutIds[1]) {
            view = mInflater.inflate(layoutIds[1],
                    parent, false);
        } else {
            view = mInflater.inflate(layoutIds[2],
                    parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Homepage homepage = mData.get(position);
        if (holder.getItemViewType() == layoutIds[0]) {
            convertFourth(position, holder, homepage);
        } else if (holder.getItemViewType() == layoutIds[1]) {
            convertCarousel(position, holder, homepage);
        } else {
            convertNinth(position, holder, homepage);
        }
        // The listener is read at bind time, so one set after an item was bound takes effect only
        // when that item is bound again. A click reports the holder's current layout position but
        // the Homepage captured at bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClickListener(holder.itemView, pos, homepage);
            });
        }
    }


    /**
     * 普通
     */
    public abstract void convertFourth(int position, ViewHolder holder, Homepage wxQlOrder);

    /**
     * 轮询
     */
    public abstract void convertCarousel(int position, ViewHolder holder, Homepage wxQlOrder);

    /**
     * mml
     */
    public abstract void convertNinth(int position, ViewHolder holder, Homepage wxQlOrder);

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface OnItemClickListener {
        void onItemClickListener(View view, int position, Homepage homepage);
    }

    public void setOnItemClickLitener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
