/*
 * Result model whose data field holds a list of site entries: id, name, owner, enable flag and
 * creation times.
 */
package com.fenremex.captain.model;

import java.util.List;

public class BaseSiteInfo extends BaseResultInfo{
	
	public List<SiteItemInfo> data;

	public class SiteItemInfo {
		public String createTimeStr;
		public String createtime;
		public int enable;
		public int id;
		public String name;
		public String ownerName;
	}
}
