/*
 * AppSettings persists this as JSON, and WelcomeActivity passes its employeeCode to auto-login.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class FixedYuanGongSetting {

    public String employeeCode;

    public String employeeName;

    public String departmentName;
}
