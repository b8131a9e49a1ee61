/*
 * Serializable result model that pairs a list of reasons, each an id plus text, with one order
 * record of type BaseOrderInfoList.OrderInfo.
 */
package com.fenremex.captain.model;

import java.io.Serializable;
import java.util.List;

public class FeedBackReason extends BaseResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Reason> data;
	private BaseOrderInfoList.OrderInfo order;

	public List<Reason> getData() {
		return data;
	}

	public void setData(List<Reason> data) {
		this.data = data;
	}

	public BaseOrderInfoList.OrderInfo getOrder() {
		return order;
	}

	public void setOrder(BaseOrderInfoList.OrderInfo order) {
		this.order = order;
	}

	/**
	 * Reason must itself be Serializable, because every element in data is written when the
	 * enclosing object is serialized.
	 */
	public class Reason implements Serializable {
		private static final long serialVersionUID = 1238353850550846054L;

		public int id;

		public String reason;
	}
}
