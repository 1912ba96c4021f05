/*
 * Gson model for the "campaigns" list of offers, plus a running reward total.
 */
package com.zenvitec.adhours.home.cpi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CpiPage {

	@SerializedName("campaigns")
	@Expose
	public List<CPI> cpiList;
	
	public int rewardSum = 0;
	
	public CpiPage() {
		this.cpiList = new ArrayList<CPI>();
	}
	
	public int getRewardSum() {
		return rewardSum;
	}

	/**
	 * Only this method raises rewardSum, so campaigns loaded from JSON leave it at 0. A null
	 * reward fails on unboxing before the item is added.
	 */
	public void addToCpiList(CPI cpi) {
		this.rewardSum += cpi.getReward();
		cpiList.add(cpi);
	}
	
	public List<CPI> getCpiList() {
		return cpiList;
	}
	
	public void clear() {
		cpiList.clear();
		this.rewardSum = 0;
	}
}
