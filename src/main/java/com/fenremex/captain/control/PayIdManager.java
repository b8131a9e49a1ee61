package com.fenremex.captain.control;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.captain.model.BaseOrderInfoList;

public class PayIdManager {
	public static final String SUCCESS = "SUCCESS";
	public static final String COUPON = "COUPON";
	public static final String WAITE = "WAITE";

	public static void save(BaseOrderInfoList.OrderInfo orderInfo, String s) {
		CacheDataManager.getInstance().saveData(orderInfo.getId() + orderInfo.getAddress(), s);
	}

	public static void saveOrderId(BaseOrderInfoList.OrderInfo orderInfo, String s) {
		CacheDataManager.getInstance().saveData(orderInfo.getAddress() + orderInfo.getId(), s);
	}
	public static String getOrderId(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getAddress() + orderInfo.getId());
	}
	
	public static void savePayType(BaseOrderInfoList.OrderInfo orderInfo, String s) {
		CacheDataManager.getInstance().saveData(orderInfo.getAddress() + orderInfo.getId()+"---", s);
	}
	
	public static String getPayType(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getAddress() + orderInfo.getId()+ "---");
	}
	

	public static String get(BaseOrderInfoList.OrderInfo orderInfo) {
		return CacheDataManager.getInstance().getData(orderInfo.getId() + orderInfo.getAddress());
	}

}
