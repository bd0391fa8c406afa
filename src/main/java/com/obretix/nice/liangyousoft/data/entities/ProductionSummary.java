/*
 * Plain holder for production totals, finished count, amount and a label, with no logic.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class ProductionSummary {
    public int totalCount;
    public int finishedCount;
    public double amount;
    public int machineCount;
    public String summaryLabel;
}
