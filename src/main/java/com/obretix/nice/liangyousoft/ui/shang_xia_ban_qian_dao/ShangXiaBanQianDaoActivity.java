/*
 * Looks up an employee by a typed or scanned number, shows the returned name and department, and
 * then sends a check-in. A lookup starts from the keyboard search action, the BaseActivity
 * submitInput hook, or a scan result that comes back through onActivityResult. Each of these goes
 * through queryEmployee, which fills userNameView and userNumView. The check-in button sends
 * whatever text userNumView holds, so it depends on a lookup, or on the restored fixed setting,
 * having filled that view first.
 */
package com.obretix.nice.liangyousoft.ui.shang_xia_ban_qian_dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.base.lib.common.app.util.ClickUtils;
import com.base.lib.common.app.util.ToastUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaSummary;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

public class ShangXiaBanQianDaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cleared and refocused after every lookup, whether it succeeds or fails, so the next number
	 * can be entered at once.
	 */
	private EditText employeeNoInput;

	private TextView userNameView;
	/**
	 * Shows departmentName; submitCheckIn reads its text back as the value for signIn, and empty
	 * text blocks check-in.
	 */
	private TextView userNumView;

	public static void start(Context context) {
		Intent intent = new Intent(context, ShangXiaBanQianDaoActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_xia_ban_qian_dao);

		findViewById(R.id.tv_qian_dao).setOnClickListener(this);
		findViewById(R.id.tv_scan).setOnClickListener(this);

		((Toolbar) findView(R.id.toolbar)).setTitle("上下班签到");

		employeeNoInput = findView(R.id.tv_yuan_gong_hao);
		userNameView = findView(R.id.tv_user_name);
		userNumView = findView(R.id.tv_user_num);

		//restore fixed employee information
		FixedYuanGongSetting setting = AppSettings.getFixedYuanGongSetting(this);
		// Only restored when employeeCode is non-empty; this fills userNumView, so check-in can
		// proceed without any lookup.
		if (setting != null && !TextUtils.isEmpty(setting.employeeCode)) {
			userNameView.setText(setting.employeeName);
			userNumView.setText(setting.departmentName);
		}

		employeeNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					submitEmployeeNo();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Returns early when isFastDoubleClick reports true, so a quick second tap cannot send a
		// second request.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_qian_dao:
				//处理签到逻辑
				submitCheckIn();
				break;
			case R.id.tv_scan:
				// Opens ScanActivity as the capture screen; the scanned text arrives later in
				// onActivityResult.
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setCaptureActivity(ScanActivity.class);
				integrator.initiateScan();
				break;
		}
	}

	@Override
	protected boolean allowsAutoSubmit() {
		return true;
	}

	/**
	 * BaseActivity hook, routed to the same lookup as the keyboard search action.
	 */
	@Override
	protected void submitInput() {
		submitEmployeeNo();
	}

	private void submitEmployeeNo() {
		// There is no empty check here, so an empty input is still passed to getZhaMaSummary.
		queryEmployee(employeeNoInput.getText().toString());
	}

	private void queryEmployee(String employeeNo) {
		showLoading();
		// Clearing before the request means a failed lookup leaves both views empty, and
		// submitCheckIn then refuses until a lookup succeeds.
		clearUserInfo();
		DataRequests.getZhaMaSummary(employeeNo, new RequestCallback<ZhaMaSummary>() {
			@Override
			public void onSuccess(ZhaMaSummary result) {
				// When isAlive() is false the result is dropped without touching any view.
				if (!isAlive()) {
					return;
				}
				hideLoading();
				userNameView.setText(result.employeeName);
				userNumView.setText(result.departmentName);
				employeeNoInput.setText("");
				employeeNoInput.requestFocus();
			}

			@Override
			public void onError(Throwable e) {
				if (!isAlive()) {
					return;
				}
				hideLoading();
				employeeNoInput.setText("");
				employeeNoInput.requestFocus();
				ToastUtils.show(CustomApplication.getInstance(), "获取员工信息失败", Toast.LENGTH_LONG);
			}
		});
	}

	private void clearUserInfo() {
		userNumView.setText("");
		userNameView.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult =
				IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			if (scanResult.getContents() == null) {
				Toast.makeText(this, "扫码失败, 请重试", Toast.LENGTH_LONG).show();
			} else {
				// A scan is ignored, with no message, unless the number field has focus.
				if (employeeNoInput.isFocused()) {
					clearUserInfo();
					queryEmployee(scanResult.getContents());
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}


	private void submitCheckIn() {
		String userNum = userNumView.getText().toString();
		// Guards on the displayed department text, which is empty after clearUserInfo or a failed
		// lookup.
		if (TextUtils.isEmpty(userNum)) {
			ToastUtils.show(CustomApplication.getInstance(), "请先扫员工号再签到", Toast.LENGTH_LONG);
			return;
		}
		showLoading();
		DataRequests.signIn(userNum, new RequestCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				if (!isAlive()) {
					return;
				}
				hideLoading();
				ToastUtils.show(CustomApplication.getInstance(), "签到成功", Toast.LENGTH_LONG);
			}

			@Override
			public void onError(Throwable e) {
				if (!isAlive()) {
					return;
				}
				hideLoading();
				ToastUtils.show(CustomApplication.getInstance(), "签到失败", Toast.LENGTH_LONG);
			}
		});
	}
}
