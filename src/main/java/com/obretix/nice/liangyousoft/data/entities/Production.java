/*
 * One production record, with its work date and save time kept as text.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class Production {
    public String productCode;
    public String sizeSpec;
    public String gongXuName;
    public int quantity;
    public double price;
    public double amount;
    public String employeeCode;
    public String machineNo;
    public String shiftName;
    public String employeeName;
    public String workDate;
    public String saveTime;

    /**
     * The date part of workDate.
     */
    public String getRiQi() {
        // Keeps what precedes the first space: "2024-05-10 08:00:00" gives "2024-05-10", and text
        // without a space comes back whole.
        return workDate == null ? null : workDate.split(" ")[0];
    }
}
