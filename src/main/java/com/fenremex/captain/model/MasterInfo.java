/*
 * Read-only profile bean: every field is a String with a getter and no setter, so values come only
 * through deserialisation, and dates and price stay as text.
 */
package com.fenremex.captain.model;

import java.io.Serializable;

/**
 * The captain's saved profile.
 */
public class MasterInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String logo;
	private String name;
	private String nplace;
	private String birthday;
	private String foundTime;
	private String price;
	private String ability;
	private String province;
	private String city;
	private String scopeArea;
	private String description;

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getNplace() {
		return nplace;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getFoundTime() {
		return foundTime;
	}

	public String getPrice() {
		return price;
	}

	public String getAbility() {
		return ability;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getScopeArea() {
		return scopeArea;
	}

	public String getDescription() {
		return description;
	}
}
