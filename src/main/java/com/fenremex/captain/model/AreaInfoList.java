/*
 * Server reply that holds a list of areas, each an id and a name, besides the inherited code and
 * msg.
 */
package com.fenremex.captain.model;

import java.util.List;

public class AreaInfoList extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private List<AreaInfo> data;

	public List<AreaInfo> getData() {
		return data;
	}

	public static class AreaInfo {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
