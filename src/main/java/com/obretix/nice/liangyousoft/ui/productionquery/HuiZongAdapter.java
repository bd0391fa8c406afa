/*
 * Binds HuiZongEntity items into the summary list layout, one row per entity, writing nine fields
 * into fixed text views. Numeric fields go through String.valueOf so they are shown as text.
 */
package com.obretix.nice.liangyousoft.ui.productionquery;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;

public class HuiZongAdapter extends BaseRecyclerAdapter<HuiZongEntity, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item itself; the
        // parent still supplies the layout params.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.scroll_item_ji_jian_chan_liang_hui_zong, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    protected void onBindHolder(BaseViewHolder holder, int position) {
        // The base binding runs first, and then each field is overwritten from the item at this
        // position.
        super.onBindHolder(holder, position);
        HuiZongEntity entity = getItem(position);
        TextView zhiDanHao = holder.getView(R.id.tv_zhi_dan_hao);
        zhiDanHao.setText(entity.orderNo);
        TextView kuanHao = holder.getView(R.id.tv_kuan_hao);
        kuanHao.setText(entity.productCode);
        TextView gongXu = holder.getView(R.id.tv_gong_xu);
        gongXu.setText(entity.categoryCode);
        TextView gongXuName = holder.getView(R.id.tv_gong_xu_name);
        gongXuName.setText(entity.categoryName);
        TextView num = holder.getView(R.id.tv_num);
        // setText with an int would look up a string resource, so quantity, price and amount are
        // converted first. For example, a quantity of 12 shows "12".
        num.setText(String.valueOf(entity.quantity));
        TextView price = holder.getView(R.id.tv_price);
        price.setText(String.valueOf(entity.price));
        TextView money = holder.getView(R.id.tv_money);
        money.setText(String.valueOf(entity.amount));
        TextView gongHao = holder.getView(R.id.tv_gong_hao);
        gongHao.setText(String.valueOf(entity.employeeCode));
        TextView xingMing = holder.getView(R.id.tv_xing_ming);
        xingMing.setText(entity.employeeName);
    }
}
