/*
 * Five public text fields filled from a single lookup by getZhaMaSummaryOf.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class ZhaMaSummary {

    public String employeeCode;

    public String employeeName;

    public String gongXuCode;

    public String gongXuName;

    public String departmentName;
}
