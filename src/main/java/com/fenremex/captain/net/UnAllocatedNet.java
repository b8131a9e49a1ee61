/*
 * Fetches one page of unallocated orders and maps the JSON reply to a BaseAllocatedInfo with Gson.
 * dounAllocated adds the start and pagesize values, passed in as strings, to the object from
 * BaseNet.getBaseJSON and sends it through BaseNet.doRequest.
 */
package com.fenremex.captain.net;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.BaseAllocatedInfo;

import org.json.JSONObject;

/**
 *  剩余匹配订单接口
 */

public class UnAllocatedNet {

    /**
     * 剩余匹配订单REQUEST_TAG
     */
    public static final String REQUEST_TAG = "/master/order/v/unAllocated";

    /**
     *  剩余匹配订单的网络请求接口
     * @param start
     * @param pagesize
     * @return
     */
    public static BaseAllocatedInfo dounAllocated(String start, String pagesize) {
        try {
            JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
            json.put("start", start);
            json.put("pagesize", pagesize);
            JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
            // A null reply or a Gson parse error is caught below, so a null return covers both
            // network and parse failures.
            return parseData(result.toString());
        } catch (Exception e) {
            DLog.e(UnAllocatedNet.class.getSimpleName(), "#dounAllocated", e);
        }

        return null;
    }

    /**
     *   把指定的数据源转为指定的数据结果
     * @param data
     * @return
     */
    private static BaseAllocatedInfo parseData(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, BaseAllocatedInfo.class);
    }


}
