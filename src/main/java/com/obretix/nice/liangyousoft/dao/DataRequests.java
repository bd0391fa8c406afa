/*
 * Wraps each QueryDao call in a one-shot RxJava 1 Observable, so the blocking query runs off the
 * main thread and its single result reaches the caller's RequestCallback on the Android main
 * thread. Every public method has the same shape. It creates an Observable whose OnSubscribe calls
 * one QueryDao method, emits the return value with onNext and then completes.
 * subscribeOn(Schedulers.io()) moves that call to an IO worker, and
 * observeOn(AndroidSchedulers.mainThread()) moves delivery back. The class holds no state and each
 * request is independent, so calls may be made in any order and several may run at once. The
 * Subscription returned by subscribe is dropped, so a request cannot be cancelled through this
 * class.
 */
package com.obretix.nice.liangyousoft.dao;

import android.support.annotation.NonNull;

import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.AppUtils;

import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.GeRenChaXun;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;
import com.obretix.nice.liangyousoft.data.entities.ModifyDataCause;
import com.obretix.nice.liangyousoft.data.entities.Production;
import com.obretix.nice.liangyousoft.data.entities.ProductionSummary;
import com.obretix.nice.liangyousoft.data.entities.User;
import com.obretix.nice.liangyousoft.data.entities.ZhaMa;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaMingXi;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaSummary;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs each QueryDao call through an Observable and delivers its result
 * to the callback on the Android main thread.
 */
public class DataRequests {

    /**
     * Validate a user account, login.
     *
     * @param userNo       user account number
     * @param password     user password
     * @param employeeCode the fixed employee's code, or null
     * @param callback     for results or errors
     */
    public static void loginUser(final String userNo, final String password, final String employeeCode, final @NonNull RequestCallback<User> callback) {

        // The token is read here on the calling thread, before the Observable exists, and is
        // captured by the closure; only the authenticateUser call itself runs on the IO thread.
        final String token = AppUtils.getToken(CustomApplication.getInstance());
        // Nothing runs until subscribe at the end of this chain; subscribeOn then schedules this
        // OnSubscribe on an IO worker, so the database work never blocks the main thread.
        Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                // The User returned by QueryDao is emitted as is, null included; RxJava 1 allows a
                // null onNext value, so the callback has to handle it.
                subscriber.onNext(QueryDao.authenticateUser(userNo, password, employeeCode, token));
                // Calling onCompleted after the single onNext makes each request emit exactly one
                // value and then end. If the QueryDao call throws, neither line is reached and
                // RxJava routes the exception to the callback's onError instead.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }


    /**
     * Gets the ZhaMa summary of the specified employee.
     *
     * @param employeeCode employee code
     * @param callback     for results or errors
     */
    public static void getZhaMaSummary(final String employeeCode, final @NonNull RequestCallback<ZhaMaSummary> callback) {
        Observable.create(new Observable.OnSubscribe<ZhaMaSummary>() {
            @Override
            public void call(Subscriber<? super ZhaMaSummary> subscriber) {
                // This looks up by employee code, whereas getZhaMaSummaryOf below looks up by
                // barcode; both deliver the same ZhaMaSummary type.
                subscriber.onNext(QueryDao.getEmployeeSummary(employeeCode));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }


    /**
     * Gets the ZhaMa summary for the specified code.
     *
     * @param barcode  summary code to find
     * @param callback for results or errors
     */
    public static void getZhaMaSummaryOf(final String barcode, final @NonNull RequestCallback<ZhaMaSummary> callback) {
        Observable.create(new Observable.OnSubscribe<ZhaMaSummary>() {
            @Override
            public void call(Subscriber<? super ZhaMaSummary> subscriber) {
                subscriber.onNext(QueryDao.getSummaryByBarcode(barcode));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }


    /**
     * Query the fixed GongXu settings for the specified employee.
     *
     * @param employeeCard employee code
     * @param callback     for results or errors
     */
    public static void getFixedGongXuSettings(final String employeeCard, final @NonNull RequestCallback<List<FixedGongXuSetting>> callback) {
        Observable.create(new Observable.OnSubscribe<List<FixedGongXuSetting>>() {
            @Override
            public void call(Subscriber<? super List<FixedGongXuSetting>> subscriber) {
                // The whole list is built on the IO thread and handed to the callback as one
                // value, not item by item.
                subscriber.onNext(QueryDao.listGongXuByEmployeeCard(employeeCard));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Same as getFixedGongXuSettings but with no employee filter, since QueryDao.listAllGongXu
     * takes no argument.
     */
    public static void getAllFixedGongXuSettings(final @NonNull RequestCallback<List<FixedGongXuSetting>> callback) {
        Observable.create(new Observable.OnSubscribe<List<FixedGongXuSetting>>() {
            @Override
            public void call(Subscriber<? super List<FixedGongXuSetting>> subscriber) {
                subscriber.onNext(QueryDao.listAllGongXu());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * saveInOrder is passed straight to QueryDao.findAvailableZhaMa and gets no meaning here. A
     * single ZhaMa, not a list, reaches the callback.
     */
    public static void getZhaMa(final String barcode, final String gongXuCode, final boolean saveInOrder, final RequestCallback<ZhaMa> callback) {
        Observable.create(new Observable.OnSubscribe<ZhaMa>() {
            @Override
            public void call(Subscriber<? super ZhaMa> subscriber) {
                subscriber.onNext(QueryDao.findAvailableZhaMa(barcode, gongXuCode, saveInOrder));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Unlike getZhaMa, this passes an employee card and a start and end date through to
     * QueryDao.findZhaMaByDateRange. The date strings are not parsed or checked here, so their
     * format is whatever that method expects.
     */
    public static void queryZhaMa(final String barcode, final String gongXuCode, final String employeeCard, final String startDate, final String endDate, final RequestCallback<ZhaMa> callback) {
        Observable.create(new Observable.OnSubscribe<ZhaMa>() {
            @Override
            public void call(Subscriber<? super ZhaMa> subscriber) {
                subscriber.onNext(QueryDao.findZhaMaByDateRange(barcode, gongXuCode, employeeCard, startDate, endDate));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }


    /**
     * The list reference is handed to QueryDao.saveZhaMaBatch on the IO thread, so the caller
     * should not change it until the callback fires. The Boolean delivered is QueryDao's own
     * result.
     */
    public static void saveZhaMaList(final List<ZhaMa> zhaMaList, final RequestCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(QueryDao.saveZhaMaBatch(zhaMaList));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Checks the specified employee in for the shift.
     *
     * @param employeeGongHao the employee number to check in
     * @param callback        for results or error
     */
    public static void signIn(final String employeeGongHao, final @NonNull RequestCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(QueryDao.signIn(employeeGongHao));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }


    /**
     * All seven values, quantity included, are plain strings passed to
     * QueryDao.updateZhaMaUsedQuantity in the same order. No number parsing or range check happens
     * here, so a non-numeric quantity reaches QueryDao unchanged.
     */
    public static void updateZhaMaUsedQuantity(final String barcode, final String gongXuCode, final String employeeCard, final String startDate, final String endDate, final String reason, final String quantity, final @NonNull RequestCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(QueryDao.updateZhaMaUsedQuantity(barcode, gongXuCode, employeeCard, startDate, endDate, reason, quantity));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Takes no input and delivers the result of QueryDao.listModifyCauses as one list.
     */
    public static void getModifyDataCauses(final @NonNull RequestCallback<List<ModifyDataCause>> callback) {
        Observable.create(new Observable.OnSubscribe<List<ModifyDataCause>>() {
            @Override
            public void call(Subscriber<? super List<ModifyDataCause>> subscriber) {
                subscriber.onNext(QueryDao.listModifyCauses());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Parameter order here is employee code then machine number, the reverse of getProductions.
     * Each method forwards its arguments to QueryDao in its own declared order.
     */
    public static void getProductionSummary(final String employeeCode, final String machineNo, final String startDate, final String endDate, final @NonNull RequestCallback<ProductionSummary> callback) {
        Observable.create(new Observable.OnSubscribe<ProductionSummary>() {
            @Override
            public void call(Subscriber<? super ProductionSummary> subscriber) {
                subscriber.onNext(QueryDao.getProductionSummary(employeeCode, machineNo, startDate, endDate));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * page and pageSize are passed through as given with no bounds check, so the paging rules,
     * such as the first page number or size limits, are those of QueryDao.listProductions.
     */
    public static void getProductions(final String machineNo, final String employeeCode, final String startDate, final String endDate, final int page, final int pageSize, final @NonNull RequestCallback<List<Production>> callback) {
        Observable.create(new Observable.OnSubscribe<List<Production>>() {
            @Override
            public void call(Subscriber<? super List<Production>> subscriber) {
                subscriber.onNext(QueryDao.listProductions(machineNo, employeeCode, startDate, endDate, page, pageSize));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Same parameters as getHuiZongByRange below; the two differ only in the QueryDao method they
     * call, listSummaryEntities here and listGroupedSummaryEntities there.
     */
    public static void getHuiZong(final String employeeCode, final String startDate, final String endDate, final int page, final int pageSize, final @NonNull RequestCallback<List<HuiZongEntity>> callback) {
        Observable.create(new Observable.OnSubscribe<List<HuiZongEntity>>() {
            @Override
            public void call(Subscriber<? super List<HuiZongEntity>> subscriber) {
                subscriber.onNext(QueryDao.listSummaryEntities(employeeCode, startDate, endDate, page, pageSize));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Takes one barcode with no date range or paging. The whole list from
     * QueryDao.listZhaMaDetails is delivered at once.
     */
    public static void getZhaMaMingXi(final String barcode, final @NonNull RequestCallback<List<ZhaMaMingXi>> callback) {
        Observable.create(new Observable.OnSubscribe<List<ZhaMaMingXi>>() {
            @Override
            public void call(Subscriber<? super List<ZhaMaMingXi>> subscriber) {
                subscriber.onNext(QueryDao.listZhaMaDetails(barcode));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * See getHuiZong; this variant delivers the result of QueryDao.listGroupedSummaryEntities.
     */
    public static void getHuiZongByRange(final String employeeCode, final String startDate, final String endDate, final int page, final int pageSize, final @NonNull RequestCallback<List<HuiZongEntity>> callback) {
        Observable.create(new Observable.OnSubscribe<List<HuiZongEntity>>() {
            @Override
            public void call(Subscriber<? super List<HuiZongEntity>> subscriber) {
                subscriber.onNext(QueryDao.listGroupedSummaryEntities(employeeCode, startDate, endDate, page, pageSize));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Takes no employee argument, unlike signIn, so which check-in ends is decided inside
     * QueryDao.signOut.
     */
    public static void signOut(final @NonNull RequestCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(QueryDao.signOut());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * The config object is read by QueryDao.testConnection on the IO thread; DatabaseConfigDialog
     * builds a new entity for every attempt, so no shared instance changes while a test runs. A
     * false result and a thrown exception reach the callback by different paths: onNext(false) or
     * onError.
     */
    public static void testDatabaseConfig(final DatabaseConfigEntity config, final RequestCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(QueryDao.testConnection(config));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Delivers the single String from QueryDao.getAdminNote; a null result is passed on unchanged.
     */
    public static void getAdminNote(final RequestCallback<String> callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(QueryDao.getAdminNote());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Fetches the admin password from QueryDao on the IO thread and hands the String to the
     * callback on the main thread; any comparison with user input is left to the caller.
     */
    public static void getAdminPassword(final RequestCallback<String> callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(QueryDao.getAdminPassword());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Calls QueryDao.listEmployees with no filter and delivers its FixedYuanGongSetting list as
     * one value.
     */
    public static void getFixedYuanGongSettings(final RequestCallback<List<FixedYuanGongSetting>> callback) {
        Observable.create(new Observable.OnSubscribe<List<FixedYuanGongSetting>>() {
            @Override
            public void call(Subscriber<? super List<FixedYuanGongSetting>> subscriber) {
                subscriber.onNext(QueryDao.listEmployees());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * No paging here, unlike getHuiZong: the whole list from QueryDao.listPersonalSummary for the
     * date range arrives at once.
     */
    public static void getGeRenChaXun(final String employeeCode, final String startDate, final String endDate, final RequestCallback<List<GeRenChaXun>> callback) {
        Observable.create(new Observable.OnSubscribe<List<GeRenChaXun>>() {
            @Override
            public void call(Subscriber<? super List<GeRenChaXun>> subscriber) {
                subscriber.onNext(QueryDao.listPersonalSummary(employeeCode, startDate, endDate));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
