/*
 * Maps the login reply: besides code and msg, data holds sid, uid, the mobile number, the name,
 * the head image and the login type.
 */
package com.fenremex.captain.model;

import java.io.Serializable;

public class LoginInfo extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private LoginDetailInfo data;

	public LoginDetailInfo getData() {
		return data;
	}

	/**
	 * Only name and headimg can change after parsing; every other field is read-only.
	 */
	public static class LoginDetailInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String sid;
		private String uid;
		private String mobile;
		private String name;
		private String headimg;
		private String loginType;

		public String getSid() {
			return sid;
		}

		public String getUid() {
			return uid;
		}

		public String getMobile() {
			return mobile;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getLoginType() {
			return loginType;
		}
	}
}
