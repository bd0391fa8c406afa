/*
 * Screen that collects scanned bundle tags for one machine, worker and process and uploads them as
 * one list. Input moves through three fields: a machine number, then a worker code that loads name
 * and department into the shared summary, then tag numbers that each fetch a ZhaMa record. Each
 * fetched record is stamped with the worker, shift, machine and date and appended to the adapter.
 * A typed entry, an IME search action or a barcode scan result is routed by whichever field has
 * focus. Records are saved from the menu or by a delayed auto-save that restarts after each added
 * tag, and the plus and minus buttons change only the last record's count.
 */
package com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.exception.ServiceException;
import com.base.lib.common.app.util.DateUtils;
import com.base.lib.common.app.util.ToastUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.ZhaMa;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaSummary;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BangDingGongXuJiJianActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Shared by every step: it holds the process (from settings or the picker) and the worker (from
   * settings or loadWorker). addRecord needs a non-empty employeeCode here and copies these fields
   * into each record.
   */
  private final ZhaMaSummary summary = new ZhaMaSummary();
  private ImageView reduceButton;
  private ImageView plusButton;
  private TextView pieceCountText;
  private TextView totalText;

  /**
   * Count shown in tv_num for the most recently added record; the plus and minus buttons move it
   * between 0 and lastQuantity.
   */
  private int quantity;
  /**
   * Expected count of the last added record as fetched, so plus can restore a lowered count but
   * never go above it.
   */
  private int lastQuantity;
  private EditText machineEdit;
  private EditText workerEdit;
  private EditText tagEdit;

  private ZhaMaAdapter adapter;

  /**
   * Set only by submitInput or a scan while the machine field has focus, so text typed there
   * without submitting is not used; addRecord drops tags while this is empty.
   */
  private String machineNo;
  /**
   * Bound employee read once in onCreate; onActivityResult uses it to decide whether focus skips
   * the worker field.
   */
  private FixedYuanGongSetting yuanGongSetting;
  /**
   * When true the worker field is disabled and keeps its text after a worker loads.
   */
  private boolean workerLocked = false;

  /**
   * Holds at most one pending auto-save, because scheduleAutoSave removes all its callbacks before
   * posting a new one.
   */
  private Handler handler = new Handler();
  private TextView numText;
  private RadioButton dayButton;
  private RadioButton nightButton;
  /**
   * True while a save request is out; another save then would send the same records again.
   */
  private boolean saving;

  public static void start(Context context) {
    Intent intent = new Intent(context, BangDingGongXuJiJianActivity.class);
    context.startActivity(intent);
  }

  /**
   * Wires the views and listeners and picks the shift. It then copies the bound process and
   * employee from settings into summary before showing it.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bang_ding_gong_xu_ji_jian);

    Toolbar toolbar = findView(R.id.toolbar);
    toolbar.setTitle("机台生产量");

    machineEdit = findView(R.id.edit_ji_tai_hao);
    workerEdit = findView(R.id.edit_yuan_gong_hao);
    tagEdit = findView(R.id.edit_zha_ma);

    // The search action clears the old worker's labels and unsaved records before loading the code
    // in the field.
    workerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          clearWorkerInfo(); // Clear old record list and worker info first.
          searchWorker();
          consumed = true;
        }
        return consumed;
      }
    });

    tagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          searchTag();
          consumed = true;
        }
        return consumed;
      }
    });

    initShift();

    numText = findViewById(R.id.tv_num);
    reduceButton = findViewById(R.id.img_reduce);
    plusButton = findViewById(R.id.img_plus);
    reduceButton.setOnClickListener(this);
    plusButton.setOnClickListener(this);
    pieceCountText = findView(R.id.tv_bi_shu);
    totalText = findView(R.id.tv_zong_shu);

    workerLocked = AppSettings.isQueryProductionOnlyItself(BangDingGongXuJiJianActivity.this);

    RecyclerView recyclerView = findView(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(getAdapter());
    // With no item animator, rows added or refreshed by the adapter are redrawn without animation.
    recyclerView.setItemAnimator(null);

    // The three scan buttons start the same scanner; onActivityResult applies the result to
    // whichever field has focus.
    findViewById(R.id.txt_scan).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        IntentIntegrator integrator = new IntentIntegrator(
            BangDingGongXuJiJianActivity.this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
      }
    });

    findViewById(R.id.text_scan_vertical).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        IntentIntegrator integrator = new IntentIntegrator(BangDingGongXuJiJianActivity.this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
      }
    });
    findViewById(R.id.text_scan_vertical_1).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        IntentIntegrator integrator = new IntentIntegrator(BangDingGongXuJiJianActivity.this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
      }
    });

    // A bound process needs both a code and a name. Otherwise a non-cancelable dialog appears
    // whose only button finishes the activity, while the rest of onCreate still runs.
    FixedGongXuSetting fixedGongXuSetting = AppSettings.getFixedGongXuSetting(this);
    if (fixedGongXuSetting != null && !TextUtils.isEmpty(fixedGongXuSetting.code) && !TextUtils
        .isEmpty(fixedGongXuSetting.name)) {
      summary.gongXuCode = fixedGongXuSetting.code;
      summary.gongXuName = fixedGongXuSetting.name;
    } else {
      // Prompt user to select gong xu first.
      AlertDialog.Builder dialog =
              new AlertDialog.Builder(BangDingGongXuJiJianActivity.this);
      dialog.setTitle("提示").setMessage("请先绑定工序").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          BangDingGongXuJiJianActivity.this.finish();
        }
      }).setCancelable(false);
      dialog.create().show();
    }

    // Without a bound employee code the summary's worker fields stay empty and tags are refused
    // until a worker is loaded.
    yuanGongSetting = AppSettings.getFixedYuanGongSetting(this);
    if (yuanGongSetting != null && !TextUtils.isEmpty(yuanGongSetting.employeeCode)) {
      summary.departmentName = yuanGongSetting.departmentName;
      summary.employeeName = yuanGongSetting.employeeName;
      summary.employeeCode = yuanGongSetting.employeeCode;
    }
    showSummary(summary);

    TextView textView = findViewById(R.id.tv_xuan_ze_gong_xu);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The picker is filtered by department, so it needs departmentName from the bound employee
        // or from loadWorker.
        if (TextUtils.isEmpty(summary.departmentName)) {
          ToastUtils.show(BangDingGongXuJiJianActivity.this, "请先扫员工号", Toast.LENGTH_LONG);
        } else {
          GongXuPickerDialog dialog = new GongXuPickerDialog(BangDingGongXuJiJianActivity.this,
              summary.departmentName, new GongXuPickerDialog.OnGongXuSelectedListener() {
            @Override public void onGongXuSelected(final FixedGongXuSetting fixedGongXuSetting) {
              if (fixedGongXuSetting != null && !TextUtils.isEmpty(fixedGongXuSetting.code)) {
                // Update gong xu number in zhama summary and show.
                summary.gongXuCode = fixedGongXuSetting.code;
                summary.gongXuName = fixedGongXuSetting.name;
                showSummary(summary);
              }
            }
          });
          dialog.show();
        }
      }
    });

    if (workerLocked) {
      workerEdit.setEnabled(false);
    }
  }

  /**
   * Day shift is checked for hours 8 through 19, night otherwise. For example, 19:59 gives day,
   * 20:00 gives night and 07:30 gives night.
   */
  private void initShift() {

    dayButton = findViewById(R.id.btn_day);
    nightButton = findViewById(R.id.btn_night);

    Calendar now = Calendar.getInstance();
    int hour = now.get(Calendar.HOUR_OF_DAY);
    if (hour >= 8 && hour < (8 + 12)) {
      dayButton.setChecked(true);
    } else {
      nightButton.setChecked(true);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Refreshed on every resume, so the shown date follows the clock when the screen comes back on
    // another day.
    TextView dateTextView = findView(R.id.tv_dang_qian_shi_jian);
    dateTextView.setText(DateUtils.TODAY.format(new Date(System.currentTimeMillis())));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.zha_ma_record_menu, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed = false;
    int id = item.getItemId();
    if (id == R.id.menu_action_save) {
      // The menu save is the manual path, so after success the worker is cleared unless an
      // employee is bound.
      saveRecords(false);
      consumed = true;
    } else {
      consumed = super.onOptionsItemSelected(item);
    }
    return consumed;
  }

  @Override protected boolean allowsAutoSubmit() {
    return true;
  }

  /**
   * Routes an entry by the focused field. A machine number is stored and focus moves to the worker
   * field, or an empty one is cleared with a retry message. A worker code is loaded after clearing
   * the old one, and a tag is added as a record.
   */
  @Override protected void submitInput() {
    if (machineEdit.isFocused()) {
      machineNo = machineEdit.getText().toString();
      if (!TextUtils.isEmpty(machineNo)) {
        workerEdit.requestFocus();
      } else {
        machineEdit.setText("");
        machineEdit.requestFocus();
        ToastUtils.show(getApplicationContext(), "扫机台号失败，请重试", Toast.LENGTH_SHORT);
      }
    } else if (workerEdit.isFocused()) {
      clearWorkerInfo(); // Clear old record list and worker info first.
      searchWorker();
    } else if (tagEdit.isFocused()) {
      searchTag();
    }
  }

  private void searchWorker() {
    String employeeCode = workerEdit.getText().toString();
    loadWorker(employeeCode);
  }

  /**
   * Only the worker fields of summary are replaced; the process fields stay.
   */
  private void loadWorker(String employeeCode) {
    showLoading();
    DataRequests.getZhaMaSummary(employeeCode, new RequestCallback<ZhaMaSummary>() {
      @Override public void onSuccess(ZhaMaSummary zhaMaSummary) {
        if (isAlive()) {
          // Update zhama summary and show.
          summary.employeeCode = zhaMaSummary.employeeCode;
          summary.employeeName = zhaMaSummary.employeeName;
          summary.departmentName = zhaMaSummary.departmentName;
          showSummary(summary);

          // When the worker is locked the field keeps its code and focus does not move to the tag
          // field.
          if (!workerLocked) {
            // Focus on input tag number.
            workerEdit.setText("");
            tagEdit.requestFocus();
          } // If locked, do nothing.
        }
      }

      @Override public void onError(Throwable throwable) {
        // Prompt error message.
        CustomApplication application = CustomApplication.getInstance();
        // Code 2 means no data was found; every other ServiceException is shown as a generic
        // failure. Other throwables show no message.
        if (application != null && throwable instanceof ServiceException) {
          if (((ServiceException) throwable).code == 2) {
            ToastUtils.show(application, "未查询到数据");
          } else {
            ToastUtils.show(application, "查询数据失败, 请重试");
          }
        }
        if (isAlive()) {
          // Clear employee code in zhama summary.
          summary.employeeCode = "";

          workerEdit.setText("");
          workerEdit.requestFocus();
          hideLoading();
        }
      }

      @Override public void onFinish() {
        if (isAlive()) {
          hideLoading();
        }
      }
    });
  }

  /**
   * Every call passes the summary field, so the labels always show the current worker and process.
   */
  private void showSummary(ZhaMaSummary summary) {
    TextView nameTextView = findView(R.id.tv_userName);
    nameTextView.setText(summary.employeeName);
    TextView privateNumTextView = findView(R.id.tv_private_num);
    privateNumTextView.setText(summary.departmentName);
    TextView gongXuNumTextView = findView(R.id.tv_gong_xu_hao);
    gongXuNumTextView.setText(summary.gongXuCode);
    TextView gongXuNameTextView = findView(R.id.tv_gong_xu_ming);
    gongXuNameTextView.setText(summary.gongXuName);
  }

  /**
   * Only the name and department labels are cleared, not summary. The record list is emptied too,
   * so a new worker discards records that were not yet saved.
   */
  private void clearWorkerInfo() {
    TextView nameTextView = findView(R.id.tv_userName);
    nameTextView.setText("");
    TextView privateNumTextView = findView(R.id.tv_private_num);
    privateNumTextView.setText("");

    clearRecords();
  }

  private void clearRecords() {
    pieceCountText.setText("");
    totalText.setText("");

    // Clear all records in recycler view and update view.
    if (getAdapter().getData().size() > 0) {
      List<ZhaMa> newRecords = new ArrayList<>();
      getAdapter().setData(newRecords);
    }
  }

  private void searchTag() {
    String batchNo = tagEdit.getText().toString();
    addRecord(batchNo);
  }

  /**
   * The record is fetched by tag, the current process code and the save-in-order setting. It is
   * added only when an employee is loaded, its batch number is not already listed and a machine
   * number is set.
   */
  private void addRecord(String batchNo) {
    if (summary != null && !TextUtils.isEmpty(summary.employeeCode)) {
      boolean saveInOrder = AppSettings.isSaveInOrder(this);

      DataRequests
              .getZhaMa(batchNo, summary.gongXuCode, saveInOrder, new RequestCallback<ZhaMa>() {

                @Override public void onSuccess(final ZhaMa zhaMa) {
                  if (isAlive()) {
                    tagEdit.setText("");
                    tagEdit.requestFocus();

                    // The duplicate check uses the batch number of the fetched record, not the
                    // typed text.
                    if (getAdapter().containsTag(zhaMa.batchNo)) {
                      ToastUtils.show(CustomApplication.getInstance(), "已存在相同记录", Toast.LENGTH_LONG);
                    } else {
                      // Without a machine number the fetched record is dropped and focus returns
                      // to the machine field.
                      if(TextUtils.isEmpty(machineNo)){
                        ToastUtils.show(CustomApplication.getInstance(), "无效的机台号，请重扫机台号", Toast.LENGTH_LONG);
                        machineEdit.setText("");
                        machineEdit.requestFocus();
                      }else{
                        // Worker, department, shift and machine are stored in the ZhaMa fields
                        // employeeName, employeeCode, departmentName, shiftName and machineNo, and the
                        // adapter shows them from those fields.
                        zhaMa.employeeName = summary.employeeName;
                        zhaMa.employeeCode = summary.employeeCode;
                        zhaMa.departmentName = summary.departmentName;

                        zhaMa.workDate = new Date(System.currentTimeMillis());
                        // Both counters reset to the new record, so the buttons now act on it. For
                        // example, expectedCount 12 shows 12; minus gives 11 and plus goes back up
                        // to 12 at most.
                        lastQuantity = zhaMa.expectedCount;
                        quantity = zhaMa.expectedCount;
                        numText.setText(String.valueOf(quantity));
                        // The shift is read from the radio buttons at the moment the tag is added,
                        // not at save time.
                        zhaMa.shiftName = dayButton.isChecked() ? "白班" : "晚班";
                        zhaMa.machineNo = machineNo;
                        getAdapter().addItem(zhaMa);

                        // Piece count is the number of records and total is the sum of their
                        // expected counts.
                        pieceCountText
                                .setText(String.valueOf(getAdapter().getData().size()));
                        totalText
                                .setText(String.valueOf(getAdapter().totalQuantity()));

                        // Start auto saving task here right after add one tag successfully.
                        scheduleAutoSave();
                      }
                    }
                  }
                }

                @Override public void onFinish() {
                  if (isAlive()) {
                    hideLoading();
                  }
                }

                @Override public void onError(Throwable throwable) {
                  CustomApplication application = CustomApplication.getInstance();
                  if (application != null && throwable instanceof ServiceException) {
                    ServiceException exception = (ServiceException) throwable;
                    Log.d("TestIt", "code " + exception.code + " msg " + exception.getMessage());
                    // Code 2 means the tag was not found; any other ServiceException shows a
                    // generic failure.
                    if (exception.code == 2) {
                      ToastUtils.show(application, "未查询到数据", Toast.LENGTH_LONG);
                    } else {
                      ToastUtils.show(application, "查询数据失败", Toast.LENGTH_LONG);
                    }
                  }
                  if (isAlive()) {
                    // The tag field is cleared on any error so the next scan starts empty.
                    tagEdit.setText("");
                    tagEdit.requestFocus();
                    hideLoading();
                  }
                }
              });
    } else {
      ToastUtils.show(this, "请先扫员工号", Toast.LENGTH_LONG);
    }
  }

  /**
   * isAutoSave picks what happens after success: auto save keeps the worker, while a manual save
   * without a bound employee also clears the worker. An empty list sends no request, and neither
   * does a save while another one is out.
   */
  private void saveRecords(final boolean isAutoSave) {
    // A copy is sent; records added during the request are not in it and stay after success.
    final List<ZhaMa> records = new ArrayList<>(getAdapter().getData());
    // The saving flag is set before the request and reset in onFinish or onError.
    if (records.size() > 0 && !saving) {
      saving = true;
      showLoading();
      DataRequests.saveZhaMaList(records, new RequestCallback<Boolean>() {
        @Override public void onSuccess(Boolean saved) {
          ToastUtils.show(CustomApplication.getInstance(), "保存成功", Toast.LENGTH_LONG);
          if (isAlive()) {
            // The difference is taken before clearRecords empties the list. removeAll matches by
            // equals, so only records added after the copy remain.
            List<ZhaMa> unsent = new ArrayList<>(getAdapter().getData());
            unsent.removeAll(records);
            if (isAutoSave) {
              // Clear records and focus on tag edit.
              clearRecords();
              tagEdit.setText("");
              tagEdit.requestFocus();
            } else {
              // Check if an employee is bound.
              if (AppSettings.getFixedYuanGongSetting(BangDingGongXuJiJianActivity.this) != null) {
                // Clear records and focus on tag edit view.
                clearRecords();
                tagEdit.setText("");
                tagEdit.requestFocus();
              } else {
                // Clear worker info and records.
                clearWorkerInfo();

                // Clear employee code in zhama summary.
                summary.employeeCode = "";

                // Focus on employee code edit view.
                workerEdit.setText("");
                workerEdit.requestFocus();
              }
            }
            // Records scanned while the request was out were not sent: they wait for the next save.
            if (unsent.size() > 0) {
              getAdapter().setData(unsent);
              pieceCountText.setText(String.valueOf(unsent.size()));
              totalText.setText(String.valueOf(getAdapter().totalQuantity()));
              // Leftover records get their own auto-save timer.
              scheduleAutoSave();
            }
          }
        }

        @Override public void onFinish() {
          saving = false;
          if (isAlive()) {
            hideLoading();
          }
        }

        @Override public void onError(Throwable throwable) {
          // Reset here as well, so a failed save does not block the next one.
          saving = false;
          if (isAutoSave) {
            ToastUtils.show(CustomApplication.getInstance(), "自动保存失败", Toast.LENGTH_LONG);
          } else {
            ToastUtils.show(CustomApplication.getInstance(), "保存失败, 请重试", Toast.LENGTH_LONG);
          }
          if (isAlive()) {
            hideLoading();
          }
        }
      });
    }
  }

  /**
   * parseActivityResult returns null for results that are not from the scanner, and those go to
   * super. Null contents mean the scan returned no code.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (result != null) {
      // From integrator.
      if (result.getContents() == null) {
        Toast.makeText(this, "扫码失败, 请重试", Toast.LENGTH_LONG).show();
      } else {
        if (machineEdit.isFocused()) {
          machineNo = result.getContents();
          if (!TextUtils.isEmpty(machineNo)) {
            machineEdit.setText(machineNo);
            // Check if have employee code, if yes set focus on tag edit view, if not set focus on
            // worker edit view.
            if (yuanGongSetting != null && yuanGongSetting.employeeCode != null) {
              tagEdit.requestFocus();
            } else {
              workerEdit.requestFocus();
            }
          } else {
            machineEdit.setText("");
            machineEdit.requestFocus();
            ToastUtils.show(getApplicationContext(), "扫机台号失败，请重试", Toast.LENGTH_SHORT);
          }
        } else if (workerEdit.isFocused()) {
          clearWorkerInfo(); // Clear old record list and worker info first.
          // A scanned worker code is loaded directly instead of being read from the field.
          loadWorker(result.getContents());
        } else if (tagEdit.isFocused()) {
          // A scanned tag is added directly, with the same checks as a typed one.
          addRecord(result.getContents());
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Each call restarts the countdown, so a save runs one interval after the last added tag. For
   * example, an interval of 30 posts the save 30000 ms later, and a tag scanned meanwhile pushes
   * it back again.
   */
  private void scheduleAutoSave() {
    if (AppSettings.isAutoSave(this)) {
      int secondsToAutoSave = AppSettings.getAutoSaveInterval(this);
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          saveRecords(true);
        }
      }, secondsToAutoSave * 1000);
    }
  }

  /**
   * Created lazily so the RecyclerView and every later call share one instance.
   */
  private ZhaMaAdapter getAdapter() {
    if (adapter == null) {
      adapter = new ZhaMaAdapter();
    }
    return adapter;
  }

  /**
   * Plus stops at lastQuantity and minus stops at 0. Each step writes quantity into the last
   * record and recomputes the total. For example, with lastQuantity 10, three presses of minus set
   * the last record to 7 and the total drops by 3.
   */
  @Override public void onClick(View v) {

    if (v.getId() == R.id.img_plus) {
      if (quantity < lastQuantity) {
        quantity = quantity + 1;
        numText.setText("" + quantity);

        if (adapter != null) {
          adapter.setLastQuantity(quantity);
          totalText.setText(String.valueOf(getAdapter().totalQuantity()));
        }
      }
    } else if (v.getId() == R.id.img_reduce) {
      if (quantity > 0) {
        quantity = quantity - 1;
        numText.setText("" + quantity);
        if (adapter != null) {
          adapter.setLastQuantity(quantity);
          totalText.setText(String.valueOf(getAdapter().totalQuantity()));
        }
      }
    }
  }
}
