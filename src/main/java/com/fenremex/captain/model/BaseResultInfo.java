package com.fenremex.captain.model;

import java.io.Serializable;

/**
 * The common part of every server reply: code ("SUCCESS" or another word) and msg.
 */
public class BaseResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
