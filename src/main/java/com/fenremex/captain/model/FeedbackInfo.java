/*
 * Mutable bean for one order feedback that the caller fills through setters: the step type, the
 * outcome, a reason id, free text, names, a phone number, and the order and bid ids.
 */
package com.fenremex.captain.model;

/**
 * One order feedback: type 1 measure, 2 quote, 3 sign; status 1 success, 2 failure.
 */
public class FeedbackInfo {
	private int type;
	private int status;
	/**
	 * An int, so an unset reason reads as 0.
	 */
	private int reasonId;
	private String content;
	private String name;
	/**
	 * Name and tarphone are plain strings that nothing here checks.
	 */
	private String tarphone;
	private String orderId;
	private String userName;
	private String bidId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReasonId() {
		return reasonId;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarphone() {
		return tarphone;
	}

	public void setTarphone(String tarphone) {
		this.tarphone = tarphone;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBidId() {
		return bidId;
	}

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}
}
