/*
 * Recycler adapter for the scanned ZhaMa records. It binds one row of record fields per item with
 * a one-based index. It also gives the activity a duplicate check by batch number, the sum of
 * expected counts, and an edit of the last record's count.
 */
package com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.ZhaMa;

import java.util.List;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

class ZhaMaAdapter extends BaseRecyclerAdapter<ZhaMa, BaseViewHolder> {

  @Override protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    // Inflated with attach set to false, because RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(context)
        .inflate(R.layout.scroll_item_bang_ding_gong_xu_ji_jian, parent, false);
    return new BaseViewHolder(view);
  }

  /**
   * Rows are numbered from 1, and expectedCount is shown so a change made by setLastQuantity
   * appears once that row is refreshed.
   */
  @Override protected void onBindHolder(BaseViewHolder viewHolder, int position) {
    ZhaMa zhaMa = getItem(position);

    ((TextView) viewHolder.getView(R.id.tv_index)).setText(String.valueOf(position + 1));
    ((TextView) viewHolder.getView(R.id.tv_gong_xu_ming_cheng)).setText(zhaMa.gongXuName);
    ((TextView) viewHolder.getView(R.id.tv_dang_qian_zha_hao)).setText(zhaMa.remark);
    ((TextView) viewHolder.getView(R.id.tv_shu_liang)).setText(String.valueOf(zhaMa.expectedCount));
    ((TextView) viewHolder.getView(R.id.tv_kuan_hao)).setText(zhaMa.productCode);
    ((TextView) viewHolder.getView(R.id.tv_chi_ma)).setText(zhaMa.sizeSpec);
    ((TextView) viewHolder.getView(R.id.tv_yan_se)).setText(zhaMa.colorName);
    ((TextView) viewHolder.getView(R.id.tv_ri_qi)).setText(zhaMa.getWorkDateText());
    ((TextView) viewHolder.getView(R.id.tv_xing_ming)).setText(zhaMa.employeeName);
    ((TextView) viewHolder.getView(R.id.tv_gong_hao)).setText(zhaMa.employeeCode);
    ((TextView) viewHolder.getView(R.id.tv_cai_chuang_dan_hao)).setText(zhaMa.workCode);
    ((TextView) viewHolder.getView(R.id.tv_chuang_ci)).setText(zhaMa.lineName);
    ((TextView) viewHolder.getView(R.id.tv_tiao_ma)).setText(zhaMa.batchNo);
    ((TextView) viewHolder.getView(R.id.tv_zhi_dan_hao)).setText(zhaMa.orderNo);
    ((TextView) viewHolder.getView(R.id.tv_current_time)).setText(zhaMa.getTodayText());
    ((TextView) viewHolder.getView(R.id.tv_ji_tai_hao)).setText(zhaMa.machineNo);
    ((TextView) viewHolder.getView(R.id.tv_ban_bie)).setText(zhaMa.shiftName);
  }

  /**
   * Stops at the first record whose batchNo equals tag; an empty list gives false.
   */
  public boolean containsTag(String tag) {
    boolean duplicated = false;
    List<ZhaMa> records = getData();
    for (int i = 0; i < records.size(); i++) {
      if (records.get(i).batchNo.equals(tag)) {
        duplicated = true;
        break;
      }
    }
    return duplicated;
  }

  /**
   * Sums expectedCount over all records, giving 0 when empty. For example, counts 12, 8 and 10
   * give 30.
   */
  public int totalQuantity() {
    List<ZhaMa> records = getData();
    int totalQuantity = 0;
    for (int i = 0; i < records.size(); i++) {
      totalQuantity += records.get(i).expectedCount;
    }
    return totalQuantity;
  }

  /**
   * Negative input is clamped to 0, so -1 stores 0. A null or empty list is left alone, and only
   * the last row is redrawn.
   */
  public void setLastQuantity(int quantity) {
    List<ZhaMa> records = getData();
    if (records != null && records.size() > 0) {
      records.get(records.size() - 1).expectedCount = Math.max(quantity, 0);
      refreshItem(records.size() - 1);
    }
  }
}
