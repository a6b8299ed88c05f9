/*
 * Gson maps JSON "ids" to a long array and "total" to payOrderTotal, on top of BaseRes.
 */
package com.garvoza.sdk.repository.pojo;

import com.google.gson.annotations.SerializedName;
import com.garvoza.sdk.devkit.network.BaseRes;

public class CreateOrderRes extends BaseRes {

    @SerializedName("ids")
    public long[] ids;

    @SerializedName("total")
    public int payOrderTotal;

}
