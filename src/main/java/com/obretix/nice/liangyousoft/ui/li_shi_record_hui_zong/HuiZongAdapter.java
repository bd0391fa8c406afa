/*
 * A load-more adapter for the paged HuiZongEntity list in LiShiJILuHuiZongActivity; it is
 * package-private and only used there. Each row inflates scroll_item_li_shi_ji_lu_hui_zong. The
 * bind step writes a running index and then copies eleven entity fields into their TextViews,
 * converting the numeric ones with String.valueOf. Paging itself (page numbers, page size,
 * appending) comes from LoadMoreAdapter, and this class only creates and binds rows.
 */
package com.obretix.nice.liangyousoft.ui.li_shi_record_hui_zong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import simple.recycler.adapter.BaseViewHolder;
import simple.recycler.adapter.LoadMoreAdapter;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;

class HuiZongAdapter extends LoadMoreAdapter<HuiZongEntity> {
    @Override
    protected BaseViewHolder onCreateHolder (ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.scroll_item_li_shi_ji_lu_hui_zong, parent, false);
        // A plain BaseViewHolder is enough because binding looks up each view by id through
        // holder.getView.
        return new BaseViewHolder(view);
    }

    @Override
    protected void onBindHolder (BaseViewHolder holder, int position) {
        // super runs first so LoadMoreAdapter's own binding happens before the row fields are
        // filled.
        super.onBindHolder(holder, position);
        HuiZongEntity item = getItem(position);
        TextView indexTV = holder.getView(R.id.txt_index);
        // The index is 1-based: position 0 shows "1". Pages are appended, so numbering runs on
        // across pages instead of restarting at 1.
        indexTV.setText(String.valueOf(position + 1));

        TextView tvZhiDanHao = holder.getView(R.id.tv_zhi_dan_hao);
        tvZhiDanHao.setText(item.orderNo);

        TextView tvKuanHao = holder.getView(R.id.tv_kuan_hao);
        tvKuanHao.setText(item.productCode);

        TextView tvGongXu = holder.getView(R.id.tv_gong_xu);
        tvGongXu.setText(item.categoryCode);

        TextView tvGongXuName = holder.getView(R.id.tv_gong_xu_name);
        tvGongXuName.setText(item.categoryName);

        TextView tvNum = holder.getView(R.id.tv_num);
        // quantity, price and amount are converted with String.valueOf so that setText never
        // receives a number it would treat as a resource id.
        tvNum.setText(String.valueOf(item.quantity));

        TextView tvPrice = holder.getView(R.id.tv_price);
        tvPrice.setText(String.valueOf(item.price));

        TextView tvMoney = holder.getView(R.id.tv_money);
        tvMoney.setText(String.valueOf(item.amount));

        TextView tvGongHao = holder.getView(R.id.tv_gong_hao);
        tvGongHao.setText(String.valueOf(item.employeeCode));

        TextView tvXingMing = holder.getView(R.id.tv_xing_ming);
        tvXingMing.setText(item.employeeName);

        TextView txtSize = holder.getView(R.id.txt_size);
        txtSize.setText(item.sizeSpec);

        TextView txtColor = holder.getView(R.id.txt_color);
        txtColor.setText(item.colorName);
    }
}
