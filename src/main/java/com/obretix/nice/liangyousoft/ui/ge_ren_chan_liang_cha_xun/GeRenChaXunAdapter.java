/*
 * A RecyclerView adapter that shows each GeRenChaXun as one row of the item_ge_ren_cha_xun layout.
 * onCreateHolder inflates the row and wraps it in a plain BaseViewHolder, and onBindHolder looks
 * up five TextViews by id and fills them from the item at that position.
 */
package com.obretix.nice.liangyousoft.ui.ge_ren_chan_liang_cha_xun;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.GeRenChaXun;

public class GeRenChaXunAdapter extends BaseRecyclerAdapter<GeRenChaXun, BaseViewHolder> {
    @Override
    protected BaseViewHolder onCreateHolder (ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.item_ge_ren_cha_xun, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void onBindHolder (BaseViewHolder holder, int position) {
        // The base binding runs first, and the row's fields are set after it.
        super.onBindHolder(holder, position);
        GeRenChaXun item = getItem(position);
        TextView workNum = holder.getView(R.id.gong_hao);
        workNum.setText(item.employeeCode);

        TextView employeeName = holder.getView(R.id.xingming);
        employeeName.setText(item.employeeName);

        TextView totalCountTxt = holder.getView(R.id.txt_real_count);
        // The numeric fields go through String.valueOf so they show as digits; a bare int passed
        // to setText would be looked up as a string resource id.
        totalCountTxt.setText(String.valueOf(item.totalCount));

        TextView totalAmountTxt = holder.getView(R.id.tv_money);
        totalAmountTxt.setText(String.valueOf(item.totalAmount));

        TextView machineCountTxt = holder.getView(R.id.ji_tai_lei_ji_shu);
        machineCountTxt.setText(String.valueOf(item.machineCount));
    }
}
