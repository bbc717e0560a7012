// Stand-in for the vendor SDK's AbstractViewHolder: binds the views of one list row.
package com.gensee.adapter;

import android.content.Context;
import android.view.View;

public abstract class AbstractViewHolder {
    protected View rootView;

    public AbstractViewHolder(View view) {
        this.rootView = view;
        initView(view);
    }

    public abstract void initView(View view);

    public abstract void initValue(int position);

    public Context getContext() {
        return rootView.getContext();
    }
}
