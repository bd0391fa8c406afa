package com.obretix.nice.liangyousoft.data.entities;

public class HuiZongEntity {
    public String workDate;
    public String employeeCode;
    public String employeeName;
    public String categoryCode;
    public String categoryName;
    public double price;
    public int quantity;
    public double amount;
    public String productCode;
    public String machineNo;
    public String shiftName;
}
