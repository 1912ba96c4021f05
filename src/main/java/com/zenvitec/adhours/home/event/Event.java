/*
 * Read-only Gson model of one event item, with image, title, message, link, footer and a
 * use_external flag, reached through getters only.
 */
package com.zenvitec.adhours.home.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

	@SerializedName("image")
	@Expose
	private String image;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("message")
	@Expose
	private String message;

	@SerializedName("link")
	@Expose
	private String link;

	@SerializedName("footer")
	@Expose
	private String footer;

    @SerializedName("use_external")
	@Expose
    private Boolean useExternal;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
	
	public String getMessage(){
		return message;
	}
	
	public String getFooter(){
		return footer;
	}
	
	public String getLink() {
		return link;
	}

    /**
     * Returns the boxed value, which is null when "use_external" is missing, so callers that unbox
     * it must check for null first.
     */
    public Boolean isUseExternal(){
        return useExternal;
    }
}
