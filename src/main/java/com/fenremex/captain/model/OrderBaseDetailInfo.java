/*
 * Result model for order detail: data holds province, city, area, address, name, creation time and
 * a list of bids.
 */
package com.fenremex.captain.model;

import java.util.List;

public class OrderBaseDetailInfo extends BaseResultInfo {

	public OrderDetailContainer data;

	public class OrderDetailContainer{
		public String address;
		public String area;
		public List<BidContainer> bidList;
		public String city;
		public String createTime;
		public String name;
		public String province;
		
		/**
		 * Each bid gives an order type as a code and a display name, plus sfName and sfUid.
		 */
		public class BidContainer{
			public int orderType;
			public String orderTypeName;
			public String sfName;
			public String sfUid;
			
		}
		
	}
	
}
