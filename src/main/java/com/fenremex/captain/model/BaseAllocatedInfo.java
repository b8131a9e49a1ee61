/*
 * Maps a server reply whose data is a list of tenders. The entries have only getters, so their
 * string fields get their values only from deserialisation; BidAdapter shows them.
 */
package com.fenremex.captain.model;

import java.util.List;

/**
 * A page of tenders.
 */
public class BaseAllocatedInfo extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private List<AllcoatedInfo> data;

	public List<AllcoatedInfo> getData() {
		return data;
	}

	public static class AllcoatedInfo {
		private String id;
		private String address;
		/**
		 * Area is text, not a number, and BidAdapter shows it unchanged after its label.
		 */
		private String area;
		private String name;
		private String createTime;

		public String getId() {
			return id;
		}

		public String getAddress() {
			return address;
		}

		public String getArea() {
			return area;
		}

		public String getName() {
			return name;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
