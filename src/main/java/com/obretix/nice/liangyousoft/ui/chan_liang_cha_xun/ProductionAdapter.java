/*
 * Binds each Production record to a row inflated from scroll_item_chan_liang_cha_xun, copying its
 * machine, employee, shift, time, product and money fields into separate TextViews.
 * ChanLiangChaXunActivity fills it through setData with a page of detail records.
 */
package com.obretix.nice.liangyousoft.ui.chan_liang_cha_xun;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.Production;

class ProductionAdapter extends BaseRecyclerAdapter<Production, BaseViewHolder> {
    @Override
    protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_item_chan_liang_cha_xun, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void onBindHolder(BaseViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        Production production = getItem(position);

        TextView jiTaiHao = holder.getView(R.id.ji_tai_hao);
        jiTaiHao.setText(production.machineNo);

        TextView gongHao = holder.getView(R.id.gong_hao);
        gongHao.setText(production.employeeCode);

        TextView xingming = holder.getView(R.id.xingming);
        xingming.setText(production.employeeName);

        TextView banbie = holder.getView(R.id.banbie);
        banbie.setText(production.shiftName);

        TextView riqi = holder.getView(R.id.riqi);
        // The date text comes from getRiQi rather than a stored field.
        riqi.setText(production.getRiQi());

        TextView shijian = holder.getView(R.id.shijian);
        shijian.setText(production.saveTime);

        TextView realCount = holder.getView(R.id.txt_real_count);
        // Numbers are turned into text before setText; an int passed straight in would be looked
        // up as a resource id.
        realCount.setText(production.quantity + "");

        TextView style = holder.getView(R.id.txt_style);
        style.setText(production.productCode);

        TextView size = holder.getView(R.id.txt_size);
        size.setText(production.sizeSpec);

        TextView processName = holder.getView(R.id.txt_process_name);
        processName.setText(production.gongXuName);

        TextView price = holder.getView(R.id.tv_price);
        price.setText(String.valueOf(production.price));
        TextView money = holder.getView(R.id.tv_money);
        money.setText(String.valueOf(production.amount));

    }
}
