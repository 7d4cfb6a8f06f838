/*
 * Holds the app user's profile as a LitePal model: extending DataSupport lets the object be saved
 * and queried as a table row. Height, weight and birthday are kept as strings, in the formats
 * noted on the fields. Two constructors build a new record: one takes an explicit sex, the other
 * fixes it to male.
 */
package com.lorretra.niyajia.bean;

import org.litepal.crud.DataSupport;

/**
 * 用户信息: the one user of the app, stored through LitePal.
 */
public class UserModel extends DataSupport {
    /**
     * Row id, assigned by LitePal when the record is saved.
     */
    private int id;
    private String userName;
    private int userSex;//0 女 1 男
    private String userBirthday;//yyyy/MM/dd
    private String userHeight;//cm
    private String userWeight;//kg

    /**
     * Leaves every field unset, so userSex is 0, which reads as female, unlike the four-argument
     * constructor.
     */
    public UserModel() {
    }

    /**
     * Without a gender the user is male (1), as UserActivity shows by default.
     */
    public UserModel(String userName, String userBirthday, String userHeight, String userWeight) {
        this.userName = userName;
        this.userBirthday = userBirthday;
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        this.userSex = 1;
    }

    public UserModel(String userName, int userSex, String userBirthday, String userHeight, String userWeight) {
        this.userName = userName;
        this.userSex = userSex;
        this.userBirthday = userBirthday;
        this.userHeight = userHeight;
        this.userWeight = userWeight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(String userHeight) {
        this.userHeight = userHeight;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }
}
