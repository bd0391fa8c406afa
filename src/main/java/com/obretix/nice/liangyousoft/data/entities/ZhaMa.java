/*
 * Carries one ZhaMa record's employee, product, GongXu and count fields, and derives its date text
 * and effective count from them.
 */
package com.obretix.nice.liangyousoft.data.entities;

import com.base.lib.common.app.util.DateUtils;

import java.sql.Date;

/**
 * 扎码实体
 */
public class ZhaMa {

    public String employeeCode;

    public String employeeName;

    public String productCode;

    public String productName;

    public String orderNo;

    public String sizeSpec;

    public String gongXuCode;

    public String gongXuName;

    public String operatorCode;

    public int expectedCount;

    public String departmentName;

    public Date workDate;

    public String lineName;

    public String batchNo;

    public String remark;

    public String gongXuPrice;

    public int actualCount;

    public String workCode;

    public String colorName;

    public String shiftName;

    public String machineNo;

    public String getWorkDateText() {
        // A missing work date is set to the current time here, so later reads of workDate see that
        // value instead of null.
        if (workDate == null) {
            workDate = new Date(System.currentTimeMillis());
        }
        return DateUtils.WORK_DATE.format(workDate);
    }

    public String getTodayText() {
        // Ignores the record's fields and always formats the current time.
        return DateUtils.TODAY.format(new Date(System.currentTimeMillis()));
    }

    // 实际数有效且与标准数不同时取实际数
    public int resolveCount() {
        // Expected 20 with actual 18 gives 18, while an actual of 0, a negative actual or an
        // actual of 20 all give 20.
        return actualCount > 0 && actualCount != expectedCount ? actualCount : expectedCount;
    }
}
