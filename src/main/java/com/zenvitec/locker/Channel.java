/*
 * Gson-mapped channel record holding an ID, name and logo, set only through deserialization and
 * read through getters.
 */
package com.zenvitec.locker;

import com.google.gson.annotations.SerializedName;

public class Channel {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
