package com.zenvitec.adhours.home.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyRight {

    @Expose
    @SerializedName("url")
    public String url;

    public String getUrl() {return url;}
}
