package com.obretix.nice.liangyousoft.ui.productionquery;

import lib.recycler.adapter.BaseRecyclerAdapter;
import lib.recycler.adapter.ItemViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;

public class HuiZongAdapter extends BaseRecyclerAdapter<HuiZongEntity, ItemViewHolder> {

    @Override
    protected ItemViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.scroll_item_ji_jian_chan_liang_hui_zong, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected void onBindItemHolder(ItemViewHolder holder, int position) {
        super.onBindItemHolder(holder, position);
        HuiZongEntity entity = getItem(position);
        TextView zhiDanHao = holder.getView(R.id.tv_zhi_dan_hao);
        zhiDanHao.setText(entity.zhiDanHao);
        TextView kuanHao = holder.getView(R.id.tv_kuan_hao);
        kuanHao.setText(entity.kuanHao);
        TextView gongXu = holder.getView(R.id.tv_gong_xu);
        gongXu.setText(entity.gongXu);
        TextView gongXuName = holder.getView(R.id.tv_gong_xu_name);
        gongXuName.setText(entity.gongXuName);
        TextView num = holder.getView(R.id.tv_num);
        num.setText(String.valueOf(entity.num));
        TextView price = holder.getView(R.id.tv_price);
        price.setText(String.valueOf(entity.price));
        TextView money = holder.getView(R.id.tv_money);
        money.setText(String.valueOf(entity.money));
        TextView gongHao = holder.getView(R.id.tv_gong_hao);
        gongHao.setText(String.valueOf(entity.gongHao));
        TextView xingMing = holder.getView(R.id.tv_xing_ming);
        xingMing.setText(entity.xingMing);
    }
}
