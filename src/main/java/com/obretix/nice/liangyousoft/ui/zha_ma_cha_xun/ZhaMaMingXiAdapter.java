/*
 * Binds each ZhaMaMingXi row to one inflated list item, copying sixteen of its fields into the
 * matching text views.
 */
package com.obretix.nice.liangyousoft.ui.zha_ma_cha_xun;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaMingXi;

/**
 * 列表适配器：扎码查询
 */
class ZhaMaMingXiAdapter extends BaseRecyclerAdapter<ZhaMaMingXi, BaseViewHolder> {

	@Override
	protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Passes the parent with attachToRoot false so the item gets the parent's layout params
		// while RecyclerView does the attaching itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_item_zha_ma_cha_xun, parent, false);
		return new BaseViewHolder(view);
	}

	@Override
	protected void onBindHolder(BaseViewHolder holder, int position) {
		// Calls the base binding first, then overwrites every field text on each bind, so a reused
		// holder never keeps values from an earlier row.
		super.onBindHolder(holder, position);
		// Numeric fields go through String.valueOf, and the work date comes from getWorkDateText;
		// tv_dang_qian_zha_hao shows remark and tv_cai_chuang_dan_hao shows workCode.
		ZhaMaMingXi item = getItem(position);
		((TextView) holder.getView(R.id.tv_xing_ming)).setText(item.employeeName);
		((TextView) holder.getView(R.id.tv_kuan_hao)).setText(item.productCode);
		((TextView) holder.getView(R.id.tv_gong_xu_ming_cheng)).setText(item.gongXuName);
		((TextView) holder.getView(R.id.tv_shu_liang)).setText(String.valueOf(item.expectedCount));
		((TextView) holder.getView(R.id.tv_ri_qi)).setText(item.getWorkDateText());
		((TextView) holder.getView(R.id.tv_yan_se)).setText(item.colorName);
		((TextView) holder.getView(R.id.tv_chi_ma)).setText(item.sizeSpec);
		((TextView) holder.getView(R.id.tv_gongxu_bianhao)).setText(item.gongXuCode);
		((TextView) holder.getView(R.id.tv_gong_hao)).setText(item.employeeCode);
		((TextView) holder.getView(R.id.tv_dang_qian_zha_hao)).setText(item.remark);
		((TextView) holder.getView(R.id.tv_cai_chuang_dan_hao)).setText(item.workCode);
		((TextView) holder.getView(R.id.tv_price)).setText(String.valueOf(item.price));
		((TextView) holder.getView(R.id.tv_total_money)).setText(String.valueOf(item.amount));
		((TextView) holder.getView(R.id.tv_zhi_dan_hao)).setText(item.orderNo);
		((TextView) holder.getView(R.id.tv_ji_tai_hao)).setText(item.machineNo);
		((TextView) holder.getView(R.id.tv_ban_bie)).setText(item.shiftName);
	}

}
