/*
 * Supplies order-feedback reasons per type through ACache, keyed by the type's decimal string.
 * getFeedBackReason returns the cached reply when it holds a non-empty reason list and otherwise
 * fetches, caches and parses a fresh one; updateFeedBackReason only refetches and overwrites the
 * entry.
 */
package com.fenremex.captain.net;

import android.content.Context;

import com.google.gson.Gson;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.model.FeedBackReason;
import com.fenremex.captain.util.ACache;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取订单反馈原因
 *
 */
public class OrderFeedBackReasonNet {
	public static final String REQUEST_TAG = "/master/feedback/v/selReason";
	/**
	 * 并不时时更新反馈原因，而是缓存到本地做提高效率
	 * @param type
	 */
	public static FeedBackReason getFeedBackReason(Context ctx, int type) {
		try {
			ACache mACache = ACache.get(ctx);
			// Key example: type 2 is stored and read under "2", so both methods share one cache
			// entry per type.
			JSONObject mFeedBackReasonObj = mACache.getAsJSONObject(String.valueOf(type));
			if(mFeedBackReasonObj!=null){
				FeedBackReason feedBackReason = parseData(mFeedBackReasonObj.toString());
				List<FeedBackReason.Reason> reason = feedBackReason.getData();
				// A cached reply with a null or empty list is treated as a miss, so that entry
				// gets replaced by the fetch below.
				if(reason!=null&&!reason.isEmpty()){
					return feedBackReason;
				}
				
			}
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("type", type);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			mACache.put(String.valueOf(type), result);
			System.out.println(result.toString());
			return parseData(result.toString());
			
		} catch (Exception e) {
			DLog.e("OrderFeedBackReasonNet", "#getFeedBackReason", e);
			return null;
		}
	}
	
	/**
	 * 从服务器获取反馈原因并更新本地缓存
	 * @param type
	 */
	public static void updateFeedBackReason(Context ctx, int type) {
		try {
			ACache mACache = ACache.get(ctx);
			JSONObject json = BaseNet.getBaseJSON(REQUEST_TAG);
			json.put("type", type);
			JSONObject result = BaseNet.doRequest(REQUEST_TAG, json);
			// Here the cache is written only for a non-null, non-empty reply, so a failed fetch
			// keeps the old entry.
			if(result!=null&&result.length()>0){
				mACache.put(String.valueOf(type), result);
			}
			
		} catch (Exception e) {
			DLog.e("OrderFeedBackReasonNet", "#UpdateFeedBackReason", e);
		}
	}
	
	private static FeedBackReason parseData(String resultJson) {
		Gson gson = new Gson();
		return gson.fromJson(resultJson, FeedBackReason.class);
	}
}
