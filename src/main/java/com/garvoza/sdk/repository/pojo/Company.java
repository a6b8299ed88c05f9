/*
 * Gson response holding one company's info and its business entries, plus a fromSwitch flag that
 * the caller sets.
 */
package com.garvoza.sdk.repository.pojo;

import com.google.gson.annotations.SerializedName;
import com.garvoza.sdk.devkit.network.BaseRes;

import java.util.List;

public class Company extends BaseRes {

    public static class Info {
        @SerializedName("id")
        public long companyId;

        @SerializedName("short_name")
        public String companyShortName;

        @SerializedName("telephone")
        public String telephone;

        /**
         * The JSON keys lat and lng map to latitude and longitude, and absent keys leave 0.0.
         */
        @SerializedName("lat")
        public double latitude;

        @SerializedName("lng")
        public double longitude;
    }

    public static class Business {
        public String clazzPath;

        @SerializedName("tag_name")
        public String tagName;

        @SerializedName("company_id")
        public long companyId;

        @SerializedName("text_name")
        public String textName;

        @SerializedName("sort")
        public int sort;
    }

    @SerializedName("company")
    public Info info;

    @SerializedName("business")
    public List<Business> businessList;

    /**
     * transient keeps Gson from reading or writing this flag, so it stays false after parsing
     * until setFromSwitch is called.
     */
    public transient boolean fromSwitch;

    public boolean isFromSwitch() {
        return fromSwitch;
    }

    public void setFromSwitch(boolean fromSwitch) {
        this.fromSwitch = fromSwitch;
    }
}
