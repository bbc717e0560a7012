// Stand-in for the vendor SDK's AbstractAdapter: a list adapter that inflates rows through its subclasses and binds them with view holders.
package com.gensee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter extends BaseAdapter {
    protected List<?> mList = new ArrayList<Object>();

    protected abstract View createView(Context context);

    protected abstract AbstractViewHolder createViewHolder(View view);

    public void notifyData(List<?> list) {
        mList = list == null ? new ArrayList<Object>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** Returns null for a position outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof AbstractViewHolder)) {
            convertView = createView(parent.getContext());
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AbstractViewHolder) convertView.getTag();
        }
        holder.initValue(position);
        return convertView;
    }
}
