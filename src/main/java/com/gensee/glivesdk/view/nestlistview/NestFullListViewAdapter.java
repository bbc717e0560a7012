/*
 * Holds an item layout id and a data list and binds items by position: the one-argument onBind
 * looks up the item and passes it to the abstract onBind that subclasses implement.
 */
package com.gensee.glivesdk.view.nestlistview;

import java.util.List;

public abstract class NestFullListViewAdapter<T>{
    private List<T> mDatas;
    private int mItemLayoutId;

    public NestFullListViewAdapter(int itemLayoutId,List<T> datas){
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    /**
     *
     * @param position 数据位置
     * @param holder viewHolder
     */
    public void onBind(int position, NestFullViewHolder holder){
        // The position must be a valid index; the list is read at call time, so setDatas affects
        // later binds.
        onBind(position,mDatas.get(position),holder);
    }

    public abstract void onBind(int position, T t, NestFullViewHolder holder);

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }
}
