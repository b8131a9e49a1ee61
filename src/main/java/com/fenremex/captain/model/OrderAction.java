/*
 * Serializable holder for one action id returned by the server; the id stays 0 until it is set.
 */
package com.fenremex.captain.model;

import java.io.Serializable;

//返回是否可以操作订单
public class OrderAction implements Serializable{

	private static final long serialVersionUID = -5272813494282418211L;
	
	private int actionId = 0;

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
}
