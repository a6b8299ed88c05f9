/*
 * Room entity for the users table, keyed by user_id, with one private field per column and a
 * getter and setter for each. Fields with @ColumnInfo map to the named snake-case columns, and the
 * rest use the field name as the column name. Both match the users table that AppDatabase_Impl
 * creates.
 */
package com.garvoza.sdk.repository.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 登录用户信息（表 users）
 */
@Entity(tableName = "users")
public class User {

    @PrimaryKey
    @ColumnInfo(name = "user_id")
    private long userId;

    @ColumnInfo(name = "user_name")
    private String userName;

    @ColumnInfo(name = "user_phone")
    private String userPhone;

    @ColumnInfo(name = "user_avatar")
    private String userAvatar;

    @ColumnInfo(name = "company_name")
    private String companyName;

    @ColumnInfo(name = "company_id")
    private long companyId;

    private String country;

    /**
     * Primitive fields become NOT NULL columns and hold 0 until set. String fields are nullable
     * columns.
     */
    private int gender;

    @ColumnInfo(name = "urgent_phone")
    private String urgentPhone;

    @ColumnInfo(name = "urgent_name")
    private String urgentName;

    @ColumnInfo(name = "single_order")
    private int singleOrder;

    @ColumnInfo(name = "qiniu_token")
    private String qiniuToken;

    private int canSign;

    private int version;

    /**
     * Stored in column is_ec while the field and its accessors are named wasEc. Room pairs the
     * private field with getWasEc and setWasEc by name, so renaming one without the others breaks
     * the mapping.
     */
    @ColumnInfo(name = "is_ec")
    private int wasEc;

    @ColumnInfo(name = "qiye_name")
    private String qiyeName;

    @ColumnInfo(name = "can_qiye_youhui")
    private int canQiyeYouhui;

    @ColumnInfo(name = "qiye_id")
    private long qiyeId;

    /**
     * Stored as REAL NOT NULL, so an unset value is saved as 0.0.
     */
    @ColumnInfo(name = "qiye_youhui_money")
    private double qiyeYouhuiMoney;

    private String gradeName;

    /**
     * Room reaches these private fields only through their accessors, so each getter and setter
     * name must match its field name.
     */
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }

    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public long getCompanyId() { return companyId; }
    public void setCompanyId(long companyId) { this.companyId = companyId; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }

    public String getUrgentPhone() { return urgentPhone; }
    public void setUrgentPhone(String urgentPhone) { this.urgentPhone = urgentPhone; }

    public String getUrgentName() { return urgentName; }
    public void setUrgentName(String urgentName) { this.urgentName = urgentName; }

    public int getSingleOrder() { return singleOrder; }
    public void setSingleOrder(int singleOrder) { this.singleOrder = singleOrder; }

    public String getQiniuToken() { return qiniuToken; }
    public void setQiniuToken(String qiniuToken) { this.qiniuToken = qiniuToken; }

    public int getCanSign() { return canSign; }
    public void setCanSign(int canSign) { this.canSign = canSign; }

    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }

    public int getWasEc() { return wasEc; }
    public void setWasEc(int wasEc) { this.wasEc = wasEc; }

    public String getQiyeName() { return qiyeName; }
    public void setQiyeName(String qiyeName) { this.qiyeName = qiyeName; }

    public int getCanQiyeYouhui() { return canQiyeYouhui; }
    public void setCanQiyeYouhui(int canQiyeYouhui) { this.canQiyeYouhui = canQiyeYouhui; }

    public long getQiyeId() { return qiyeId; }
    public void setQiyeId(long qiyeId) { this.qiyeId = qiyeId; }

    public double getQiyeYouhuiMoney() { return qiyeYouhuiMoney; }
    public void setQiyeYouhuiMoney(double qiyeYouhuiMoney) { this.qiyeYouhuiMoney = qiyeYouhuiMoney; }

    public String getGradeName() { return gradeName; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
}
