/*
 * Holds one or two integer values plus a type code for a chart entry; any field that the
 * one-argument constructor skips or that is never set stays 0.
 */
package com.lorretra.niyajia.ui.chart;

public class ChartData {
    int chartValue;
    int chartValue2;
    int chartType;

    public ChartData(int chartValue, int chartValue2) {
        this.chartValue = chartValue;
        this.chartValue2 = chartValue2;
    }

    public ChartData(int chartValue) {
        this.chartValue = chartValue;
    }

    /**
     * Returns this so a type can be chained onto construction, e.g. new
     * ChartData(5).setChartType(1) gives value 5, value2 0, type 1.
     */
    public ChartData setChartType(int _chartType) {
        this.chartType = _chartType;
        return this;
    }

    public int getChartType() {
        return chartType;
    }

    public int getChartValue() {
        return chartValue;
    }

    public void setChartValue(int chartValue) {
        this.chartValue = chartValue;
    }

    public int getChartValue2() {
        return chartValue2;
    }

    public void setChartValue2(int chartValue2) {
        this.chartValue2 = chartValue2;
    }
}
