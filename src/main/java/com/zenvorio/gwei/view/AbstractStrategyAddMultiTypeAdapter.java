/*
 * Base RecyclerView adapter that shows StrategyInitial items in three layouts chosen by
 * strategy_type, using each layout resource id as the view type. getItemViewType maps the type to
 * a layout, onCreateViewHolder inflates it, and onBindViewHolder hands the holder to the subclass
 * fill method for that layout. Items can also be inserted at a position with an insert animation.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.entity.StrategyInitial;
import com.zenvorio.gwei.view.adapter.ViewHolder;

import java.util.List;

/*
 **@描述 多种列表item
 */
public abstract class AbstractStrategyAddMultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Shared with the caller by reference; addAssignItem writes into this same list.
     */
    private List<StrategyInitial> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private int[] layoutIds;

    public AbstractStrategyAddMultiTypeAdapter(Context context, List<StrategyInitial> data, int... layoutIds) {
        mData = data;
        mContext = context;
        this.layoutIds = layoutIds;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: strategy_type 1 gives layoutIds[1]; any value outside 0 to 2 gives the default
        // type 0.
        StrategyInitial strategyInitial = mData.get(position);
        if (strategyInitial.getStrategy_type() == 0) {  // 普通
            return layoutIds[0];
        } else if (strategyInitial.getStrategy_type() == 1) { // mlm
            return layoutIds[1];
        } else if (strategyInitial.getStrategy_type() == 2) { // 发现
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
        // Unlike the mapping above, layoutIds[1] is bound with convertNinth and layoutIds[2] with
        // convertCarousel. A type-0 holder matches no branch here, so although onCreateViewHolder
        // inflated layoutIds[2] for it, no fill method runs.
        final StrategyInitial strategyInitial = mData.get(position);
        if (holder.getItemViewType() == layoutIds[0]) {
            convertFourth(position, holder, strategyInitial);
        } else if (holder.getItemViewType() == layoutIds[1]) {
            convertNinth(position, holder, strategyInitial);
        } else if (holder.getItemViewType() == layoutIds[2]) {
            convertCarousel(position, holder, strategyInitial);
        }
        // The listener is read at bind time; a click reports the current layout position together
        // with the item captured at bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClickListener(holder.itemView, pos, strategyInitial);
            });
        }
    }


    /**
     * 普通
     */
    public abstract void convertFourth(int position, ViewHolder holder, StrategyInitial wxQlOrder);

    /**
     * 轮询
     */
    public abstract void convertCarousel(int position, ViewHolder holder, StrategyInitial wxQlOrder);

    /**
     * mml
     */
    public abstract void convertNinth(int position, ViewHolder holder, StrategyInitial wxQlOrder);

    /**
     * Position must be from 0 to the current size, else List.add throws IndexOutOfBoundsException;
     * notifyItemInserted then animates only the new row and shifts later ones.
     */
    public void addAssignItem(StrategyInitial strategyInitial, int position) {
        mData.add(position, strategyInitial);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface OnItemClickListener {
        void onItemClickListener(View view, int position, StrategyInitial strategyInitial);
    }

    public void setOnItemClickLitener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
