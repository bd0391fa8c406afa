package com.obretix.nice.liangyousoft.data.entities;

public class ProductionSummary {
    public int totalCount;
    public int finishedCount;
    public double efficiency;
    public int defectCount;
    public String summaryLabel;
}
