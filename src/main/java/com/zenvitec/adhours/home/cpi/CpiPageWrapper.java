/*
 * Gson envelope that exposes the CpiPage found under the JSON "data" key.
 */
package com.zenvitec.adhours.home.cpi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CpiPageWrapper {

	@SerializedName("data")
	@Expose
	CpiPage cpiPage;

	public CpiPage getCpiPage() {
		return cpiPage;
	}
}
