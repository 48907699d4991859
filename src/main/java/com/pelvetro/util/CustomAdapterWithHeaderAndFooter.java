/*
 * Adapts a list of models to a RecyclerView, with header views before the items and footer views
 * after them. Positions run headers first, then items, then footers, and getItemViewType,
 * onBindViewHolder and the notify calls all map positions by that order. Item holders are built by
 * reflection from the subclass's holder class, and subclasses bind them in prepareHolder using an
 * index into items. Headers and footers are each placed into a FrameLayout holder.
 */
package com.pelvetro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapterWithHeaderAndFooter<T, M>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; onCreateViewHolder only checks for TYPE_ITEM, so header and footer holders
     * are built the same way.
     */
    public static final int TYPE_HEADER = 111;
    public static final int TYPE_FOOTER = 222;
    public static final int TYPE_ITEM = 333;

    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();
    protected ArrayList<M> items;
    protected Class<T> aClass;
    protected Context context;
    private int itemLayout;

    public CustomAdapterWithHeaderAndFooter(Context context, ArrayList<M> modelList, Class<T> CLASS, int itemLayout) {
        this.context = context;
        this.aClass = CLASS;
        if (modelList == null) {
            items = new ArrayList<>();
        } else {
            // Keeps the caller's list itself, so changes made through it or through getItems show
            // in the adapter only after a notify call.
            items = modelList;
        }
        this.itemLayout = itemLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            try {
                // getConstructor finds only a public constructor that takes one View; on any
                // failure the error is logged and null is returned.
                Constructor<T> constructor = aClass.getConstructor(View.class);
                return (RecyclerView.ViewHolder) constructor.newInstance(view);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(this, "Maybe you class ViewHolder do not \"protected static\"?");
            }
            return null;
        } else {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterViewHolder(frameLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position < headers.size()) {
            View view = headers.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, view);
        } else if (position >= headers.size() + items.size()) {
            // The footer index skips all headers and items: with 2 headers and 3 items, position 5
            // maps to footer 0.
            int i = position - items.size() - headers.size();
            View view = footers.get(i);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, view);
       } else {
            // The item index is the position minus the header count, so with 2 headers, position 2
            // binds items.get(0).
            prepareHolder((T) holder, position - headers.size());
        }
    }

    protected void prepareHeaderFooter(HeaderFooterViewHolder holder, View view) {
        if(view != null) {
            // A View can have only one parent, so it is detached from its previous holder before
            // being added to this one.
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
            holder.base.removeAllViews();
            holder.base.addView(view);
        }
    }

    protected abstract void prepareHolder(T holder, int position);

    @Override
    public int getItemCount() {
        return items != null ? items.size() + headers.size() + footers.size() : headers.size() + footers.size();
    }


    public void addHeader(View view) {
        if(headers.contains(view) == false) {
            headers.add(view);
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void removeHeader(View view) {
        if(headers.contains(view)) {
            // The position is taken before the removal, while indexOf can still find the view.
            notifyItemRemoved(headers.indexOf(view));
            headers.remove(view);
        }
    }

    public void addFooter(View view) {
        if(footers.contains(view) == false) {
            footers.add(view);
            // The position of the new last footer: with 1 header, 3 items and now 2 footers it is
            // 5.
            notifyItemInserted(headers.size() + items.size() + footers.size() - 1);
        }
    }

    public void removeFooter(View view) {
        if(footers.contains(view)) {
            notifyItemRemoved(headers.size() + items.size() + footers.indexOf(view));
            footers.remove(view);
        }
    }

    public ArrayList<M> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {

        if(position < headers.size()) {
            return TYPE_HEADER;
        } else if (position >= headers.size() + items.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    protected static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;
        }

    }

}
