// Stand-in for vlayout's DelegateAdapter: one RecyclerView adapter made of sections, each an Adapter with its own LayoutHelper.
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final SparseArray<Adapter> adapterOfType = new SparseArray<>();
    private final boolean hasConsistItemType;

    /** With hasConsistItemType the sections' view types are shared (a type means the same view in every section). */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.hasConsistItemType = hasConsistItemType;
        layoutManager.setDelegateAdapter(this);
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        helpers.add(adapter.onCreateLayoutHelper());
        // Any change in a section, even to one item, makes the whole list redraw. The library
        // instead forwards ranged notifications, shifted by the section's start position.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    /** The section holding position: its index, and the position inside it in [1]. */
    int[] find(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) return new int[]{i, position};
            position -= count;
        }
        return new int[]{-1, -1};
    }

    LayoutHelper helperAt(int index) {
        return helpers.get(index);
    }

    int sectionSize(int index) {
        return adapters.get(index).getItemCount();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) count += adapter.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] found = find(position);
        Adapter adapter = adapters.get(found[0]);
        int type = adapter.getItemViewType(found[1]);
        if (!hasConsistItemType) type = (found[0] << 16) | (type & 0xFFFF);
        adapterOfType.put(type, adapter);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int ownType = hasConsistItemType ? viewType : viewType & 0xFFFF;
        return adapterOfType.get(viewType).onCreateViewHolder(parent, ownType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] found = find(position);
        adapters.get(found[0]).onBindViewHolder(holder, found[1]);
    }
}
