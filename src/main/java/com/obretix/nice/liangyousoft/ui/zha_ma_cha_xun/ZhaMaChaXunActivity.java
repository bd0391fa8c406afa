/*
 * Searches bundle-code detail rows by a typed or scanned barcode and lists the results in a
 * RecyclerView. A search can start from the keyboard search action, from the BaseActivity
 * submitInput hook, or from a scan returned through onActivityResult. Each path goes through
 * searchByBarcode, which rejects empty input and then replaces the adapter's rows with the
 * response.
 */
package com.obretix.nice.liangyousoft.ui.zha_ma_cha_xun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaMingXi;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

import java.util.List;

/**
 * 活动：扎码查询
 */

public class ZhaMaChaXunActivity extends BaseActivity {

	private EditText barcodeInput;
	/**
	 * Created lazily by getAdapter, so onCreate and the request callbacks share one instance.
	 */
	private ZhaMaMingXiAdapter adapter;

	public static void start(Context context) {
		Intent starter = new Intent(context, ZhaMaChaXunActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zha_ma_cha_xun);
		((Toolbar) findView(R.id.toolbar)).setTitle("扎码查询");
		barcodeInput = findView(R.id.editText1);
		RecyclerView recyclerView = findView(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(getAdapter());
		// No item animator, so each setData swaps the rows without change animations.
		recyclerView.setItemAnimator(null);
		findViewById(R.id.tvScan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts ScanActivity; the result comes back through onActivityResult.
				IntentIntegrator integrator = new IntentIntegrator(ZhaMaChaXunActivity.this);
				integrator.setCaptureActivity(ScanActivity.class);
				integrator.initiateScan();
			}
		});
		barcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchByBarcode(barcodeInput.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	private ZhaMaMingXiAdapter getAdapter() {
		if (adapter == null) {
			adapter = new ZhaMaMingXiAdapter();
		}
		return adapter;
	}

	@Override
	protected boolean allowsAutoSubmit() {
		return true;
	}

	@Override
	protected void submitInput() {
		// Fires only while the barcode field has focus; otherwise the hook does nothing.
		if (barcodeInput.isFocused()) {
			searchByBarcode(barcodeInput.getText().toString());
		}
	}

	private void searchByBarcode(String barcode) {
		// An empty barcode shows a toast, and no request or loading indicator starts.
		if (TextUtils.isEmpty(barcode)) {
			ToastUtils.show(this, "条码不能为空", Toast.LENGTH_LONG);
			return;
		}

		showLoading();
		DataRequests.getZhaMaMingXi(barcode, new RequestCallback<List<ZhaMaMingXi>>() {
			@Override
			public void onSuccess(List<ZhaMaMingXi> results) {
				// Drops the response without touching any view when isAlive() is false.
				if (!isAlive()) {
					return;
				}
				hideLoading();
				// An empty list still falls through to setData, so the previous rows are cleared
				// along with the message.
				if (results.size() == 0) {
					ToastUtils.show(ZhaMaChaXunActivity.this, "未查询到数据", Toast.LENGTH_LONG);
				}
				getAdapter().setData(results);
				// The input is cleared only on success; on error the barcode stays so it can be
				// resubmitted.
				barcodeInput.setText("");
				barcodeInput.requestFocus();
			}

			@Override
			public void onError(Throwable e) {
				if (!isAlive()) {
					return;
				}
				// Existing rows are kept on error, and only the loading indicator and a toast
				// change.
				hideLoading();
				ToastUtils.show(ZhaMaChaXunActivity.this, "查询数据失败", Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult =
				IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			if (scanResult.getContents() == null) {
				Toast.makeText(this, "扫码失败, 请重试", Toast.LENGTH_LONG).show();
			} else {
				// A scan is ignored unless the barcode field has focus, and no message is shown in
				// that case.
				if (barcodeInput.isFocused()) {
					searchByBarcode(scanResult.getContents());
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}
}
