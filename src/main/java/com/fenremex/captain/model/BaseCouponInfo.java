/*
 * Reply for a coupon: a code and a message around one id and a count.
 */
package com.fenremex.captain.model;

public class BaseCouponInfo {
	public String code;
	public String msg;
	public CouponInfo data;

	public static class CouponInfo {
		public int id;
		public int count;
	}
}
