/*
 * Result model whose data carries an order id and its amount, both as strings.
 */
package com.fenremex.captain.model;

public class OrderIDInfo extends BaseResultInfo {

	public IdDetail data;

	public class IdDetail {
		public String amount;
		public String orderid;
	}
}
