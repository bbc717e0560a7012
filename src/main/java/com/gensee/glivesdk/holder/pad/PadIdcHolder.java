/*
 * Lets the user pick a network route (IDC) from a list. selectIdc reads the route list and the
 * current id from RTLive, loads them into the adapter and shows the panel. Tapping a row stores
 * that row's id in selectIdc and calls sure. sure switches routes only when the id is non-empty
 * and differs from the current one. It then hides this holder and the parent view passed in at
 * construction. The adapter reads the shared selectIdc field to draw the selected row in red.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.IDCInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PadIdcHolder extends BaseHolder {
    private static final long DURAION = 300L;

    protected LinearLayout lyIdcContent;
    protected View tvCancel;
    protected LinearLayout lyIdcNoData;
    protected LinearLayout idcAllContent;
    protected View idcBlankArea;

    private View parentView;

    /**
     * An empty string means nothing is selected, so sure will not switch routes and no row is
     * highlighted.
     */
    protected String selectIdc = "";
    private ListView idc_content_lv;
    private View idc_no_data_tv;

    private IdcAdapter idcAdapter;

    public PadIdcHolder(View view, Object obj) {
        super(view, obj);

        // obj must be a View. sure hides it, so that choosing a route also closes the enclosing
        // panel.
        parentView = (View) obj;
    }

    @Override
    protected void initComp(Object data) {
        this.idc_content_lv = (ListView) this.findViewById(R.id.idc_content_lv);
        this.idc_no_data_tv = this.findViewById(R.id.idc_no_data_tv);
        // The no-data view shows up automatically whenever the adapter holds no items.
        this.idc_content_lv.setEmptyView(this.idc_no_data_tv);
        this.idcAdapter = new IdcAdapter();
        this.idc_content_lv.setAdapter(this.idcAdapter);
        this.idc_content_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long i1) {
                // The clicked position indexes the adapter's current list, which is the list that
                // selectIdc last loaded.
                PadIdcHolder.this.selectIdc = ((IDCInfo)PadIdcHolder.this.idcAdapter.getItem(id)).getId();
                PadIdcHolder.this.sure();
            }
        });
    }

    protected void initData(Object data) {
    }

    public void onClick(View view) {

    }

    public void selectIdc() {
        IDCInfo[] idcInfos = RTLive.getIns().roomIDCGetList();
        if(idcInfos != null && idcInfos.length > 0) {
            String idcId = RTLive.getIns().roomIDCGetCurrent();
            // A null current id becomes "", so the equals checks in sure and in the row highlight
            // never run on null.
            this.selectIdc = idcId == null?"":idcId;
            this.idcAdapter.notifyData(Arrays.<IDCInfo>asList(idcInfos));
        } else {
            // An empty list makes the ListView show the no-data view instead of rows.
            this.idcAdapter.notifyData(new ArrayList());
        }

        show(true);
    }

    protected void sure() {
        // Example: if selectIdc is "a" and the current route is also "a", no switch call is made,
        // but the panel still closes.
        if(!"".equals(this.selectIdc) && !this.selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(this.selectIdc);
        }

        this.show(false);
        parentView.setVisibility(View.GONE);
    }

    private class IdcAdapter extends AbstractAdapter {
        private IdcAdapter() {
        }

        protected View createView(Context context) {
            // Each row view is inflated with no parent.
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_idc_lv_item, null);
        }

        protected AbstractViewHolder createViewHolder(View view) {
            return new IdcAdapter.IdcViewHolder(view);
        }

        public class IdcViewHolder extends AbstractViewHolder {
            private TextView tv;

            public IdcViewHolder(View view) {
                super(view);
            }

            public void initValue(int position) {
                IDCInfo idcInfo = (IDCInfo)IdcAdapter.this.getItem(position);
                this.tv.setText(idcInfo.getName());
                // Only the row whose id equals a non-empty selectIdc gets the red text. Every
                // other row is white.
                if(!"".equals(PadIdcHolder.this.selectIdc) && PadIdcHolder.this.selectIdc.equals(idcInfo.getId())) {
                    this.tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    this.tv.setTextColor(Color.WHITE);
                }

            }

            public void initView(View view) {
                this.tv = (TextView)view.findViewById(R.id.pad_idc_item_tv);
            }
        }
    }


}
