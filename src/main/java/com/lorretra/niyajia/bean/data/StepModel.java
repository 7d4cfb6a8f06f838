/*
 * Step rows of a watch share one LitePal table, and stepType tells day totals, hourly sections and
 * sport records apart. Every query must therefore filter on stepType, and on sportMode for sport
 * rows, or it will mix totals with their parts. The five-argument constructor fills only the times
 * and counts. It leaves deviceMac null and stepType and sportMode at 0, which reads as a day total
 * until they are set.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * 计步 rows of one watch (deviceMac). stepType 0 is the day's total, 1 an hourly section,
 * 2 a sport record whose sportMode is 1001 outdoor run, 1002 indoor run or 1003 biking.
 * stepDay "yyyy-MM-dd", stepDate "yyyy-MM-dd HH:mm:ss"; mileage in metres.
 */
public class StepModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String stepDay;
    private String stepDate;
    private int stepType;
    private int sportMode;
    /**
     * Summing stepNum over all rows of one day without filtering on stepType adds the day total to
     * its hourly sections and sport records.
     */
    private int stepNum;
    private int stepMileage;
    private int stepCalorie;

    public StepModel() {
    }

    /**
     * Argument order is stepDate before stepDay, which is the reverse of the field order. Because
     * both are Strings, swapping them compiles without error.
     */
    public StepModel(String stepDate, String stepDay, int stepNum, int stepMileage, int stepCalorie) {
        this.stepDate = stepDate;
        this.stepDay = stepDay;
        this.stepNum = stepNum;
        this.stepMileage = stepMileage;
        this.stepCalorie = stepCalorie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getStepDay() {
        return stepDay;
    }

    public void setStepDay(String stepDay) {
        this.stepDay = stepDay;
    }

    public String getStepDate() {
        return stepDate;
    }

    public void setStepDate(String stepDate) {
        this.stepDate = stepDate;
    }

    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public int getSportMode() {
        return sportMode;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public int getStepMileage() {
        return stepMileage;
    }

    public void setStepMileage(int stepMileage) {
        this.stepMileage = stepMileage;
    }

    public int getStepCalorie() {
        return stepCalorie;
    }

    public void setStepCalorie(int stepCalorie) {
        this.stepCalorie = stepCalorie;
    }
}
