/*
 * Stores per-order values in CacheDataManager under keys built by joining the order's id and
 * address. The join order and the suffix keep the three values apart. For id "12" and address "A",
 * the status key is "12A", the order-id key is "A12" and the pay-type key is "A12---".
 */
package com.fenremex.captain.control;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.captain.model.BaseOrderInfoList;

public class PayIdManager {
	/**
	 * Status strings meant to be passed to save and compared with the result of get.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String COUPON = "COUPON";
	public static final String WAITE = "WAITE";

	public static void save(BaseOrderInfoList.OrderInfo orderInfo, String status) {
		CacheDataManager.getInstance().saveData(orderInfo.getId() + orderInfo.getAddress(), status);
	}

	public static void saveOrderId(BaseOrderInfoList.OrderInfo orderInfo, String orderId) {
		CacheDataManager.getInstance().saveData(orderInfo.getAddress() + orderInfo.getId(), orderId);
	}
	public static String getOrderId(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getAddress() + orderInfo.getId());
	}
	
	public static void savePayType(BaseOrderInfoList.OrderInfo orderInfo, String payType) {
		CacheDataManager.getInstance().saveData(orderInfo.getAddress() + orderInfo.getId()+"---", payType);
	}
	
	public static String getPayType(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getAddress() + orderInfo.getId()+ "---");
	}
	

	public static String get(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getId() + orderInfo.getAddress());
	}

}
