/*
 * Maps a server reply that carries a list of orders. Each order is Serializable with a fixed
 * version id. op is its only public, writable field; the rest arrives through deserialisation and
 * is read through getters.
 */
package com.fenremex.captain.model;

import java.io.Serializable;
import java.util.List;

public class BaseOrderInfoList extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private List<OrderInfo> data;

	public List<OrderInfo> getData() {
		return data;
	}

	/**
	 * One homeowner's order. accept is "0" for a new order and "2" once accepted; progress counts
	 * the steps done (0 measure, 1 quote, 2 sign, 3 finished).
	 */
	public static class OrderInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/** The action taken on the order in the list: 1 reject, 2 accept, 3 feedback. */
		public int op;
		private String id;
		private String address;
		private String area;
		private String price;
		private String name;
		private String planDate;
		private String createTime;
		private String progressName;
		private String progressOp;
		/**
		 * Kept as text, so test it against "0" or "2" with equals, not as a number.
		 */
		private String accept;
		private String telephone;
		private int progressStatus;
		/**
		 * Both progress fields are ints, so an absent value stays 0, which reads as the measuring
		 * step.
		 */
		private int progress;
		private String comefrom;
		private String bidId;

		public String getId() {
			return id;
		}

		public String getAddress() {
			return address;
		}

		public String getArea() {
			return area;
		}

		public String getPrice() {
			return price;
		}

		public String getName() {
			return name;
		}

		public String getPlanDate() {
			return planDate;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getProgressName() {
			return progressName;
		}

		public String getProgressOp() {
			return progressOp;
		}

		public String getAccept() {
			return accept;
		}

		public String getTelephone() {
			return telephone;
		}

		public int getProgressStatus() {
			return progressStatus;
		}

		public int getProgress() {
			return progress;
		}

		public String getComefrom() {
			return comefrom;
		}

		public String getBidId() {
			return bidId;
		}
	}
}
