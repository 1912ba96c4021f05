/*
 * Holds one campaign offer. Gson fills it from JSON keys such as "title", "reward" and "is_new",
 * or it is built by hand through the constructor, and display code reads it through the getters.
 */
package com.zenvitec.adhours.home.cpi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CPI {
	@SerializedName("title")
	@Expose
	public String title;
	@SerializedName("reward")
	@Expose
	public Integer reward;
	@SerializedName("long_info")
	@Expose
	public String longInfo;
	@SerializedName("short_info")
	@Expose
	public String shortInfo;
	@SerializedName("action_name")
	@Expose
	public String actionName;
	@SerializedName("target_app")
	@Expose
	public String targetApp;
	@SerializedName("id")
	@Expose
	public Integer id;
	@SerializedName("image_url")
	@Expose
	public String imageUrl;
	@SerializedName("is_new")
	@Expose
	public String isNew;
	@SerializedName("revenue_type")
	@Expose
	public String revenueType;

	/**
	 * This field has no SerializedName or Expose, so its value comes only from the constructor.
	 * Instances Gson creates without running that constructor may hold null, which
	 * getOfferwallName maps back to "".
	 */
	private String offerwallName = "";

	/**
	 * targetApp, isNew and revenueType are not set here and stay null.
	 */
	public CPI(Integer id, String title, String shortInfo, String longInfo, String actionName, Integer reward, String imageUrl, String offerwallName) {
		this.longInfo = longInfo;
		this.id = id;
		this.title = title;
		this.actionName = actionName;
		this.shortInfo = shortInfo;
		this.imageUrl = imageUrl;
		this.reward = reward;
		this.offerwallName = offerwallName;
	}
	
	public String getLongInfo() {
		return longInfo;
	}
	
	/**
	 * Only the exact string "Y" counts as new; null, "y" and "N" all give false.
	 */
	public boolean isNew() {
		return isNew != null && isNew.equals("Y");
	}

	public Integer getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getActionName(){
		return actionName;
	}
	
	public String getTargetApp(){
		return targetApp;
	}
	
	public String getShortInfo() {
		return shortInfo;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public Integer getReward() {
		return reward;
	}

	public String getRevenueType() {
		return revenueType;
	}

	public String getOfferwallName() {
		return offerwallName == null ? "" : offerwallName;
	}
}
