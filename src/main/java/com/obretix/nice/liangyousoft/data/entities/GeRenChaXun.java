/*
 * Holds one employee's count, amount and machine totals as public fields, with no logic.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class GeRenChaXun {
    public String employeeCode;
    public String employeeName;
    public int totalCount;
    public double totalAmount;
    public int machineCount;
}
