package com.milelia.cutter.merge.volumebooster.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List: subclasses make a row in newView and fill it in bindView. A null
 * list is an empty one.
 */
public abstract class BindAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private List<T> mList;

    public BindAdapter(Context context, List<T> list) {
        mContext = context;
        changeList(list);
    }

    /** Replaces the items and redraws the list. */
    public void changeList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, mContext, getItem(position));
        return view;
    }

    public abstract View newView(Context context, int position, ViewGroup parent);

    public abstract void bindView(View view, Context context, T item);
}
