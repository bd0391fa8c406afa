/*
 * Plain data row: order, employee, category and product details with price, quantity and amount.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class HuiZongEntity {
    public String orderNo;
    public String employeeCode;
    public String employeeName;
    public String categoryCode;
    public String categoryName;
    public double price;
    public int quantity;
    public double amount;
    public String productCode;
    public String colorName;
    public String sizeSpec;
}
