/*
 * Holds in-memory values shared between screens: the current address, a lock screen image URL,
 * purchase info in a Bundle, and a pending redirect made of tab, sub-tab and extra data. Nothing
 * here is persisted, and clearRedirectInfo resets the redirect fields to empty strings rather than
 * null.
 */
package com.zenvitec.adhours.manager;

import android.os.Bundle;

public class GlobalVariables {
    String currentAddress;
    String lockScreenImageUrl;
    Bundle bundleBuyInfo;
    String redirectTab;
    String redirectSubTab;
    String redirectExtraData;

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getLockScreenImageUrl() {
        return lockScreenImageUrl;
    }

    public void setLockScreenImageUrl(String url) {
        this.lockScreenImageUrl = url;
    }

    public Bundle getBundleBuyInfo() {
        return bundleBuyInfo;
    }

    public void setBundleBuyInfo(Bundle bundleBuyInfo) {
        this.bundleBuyInfo = bundleBuyInfo;
    }

    public String getRedirectTab() {
        return redirectTab;
    }

    public void setRedirectTab(String redirectTab) {
        this.redirectTab = redirectTab;
    }

    public String getRedirectSubTab() {
        return redirectSubTab;
    }

    public void setRedirectSubTab(String redirectSubTab) {
        this.redirectSubTab = redirectSubTab;
    }

    public String getRedirectExtraData() {
        return redirectExtraData;
    }

    public void setRedirectExtraData(String redirectExtraData) {
        this.redirectExtraData = redirectExtraData;
    }

    public void clearRedirectInfo() {
        setRedirectTab("");
        setRedirectSubTab("");
        setRedirectExtraData("");
    }

    /**
     * Parses extra data as comma-separated key:value pairs and returns the first value whose key
     * matches exactly, or "" when nothing matches. For "tab:store,id:7", key "id" gives "7"; an
     * entry like "url:a:b" splits into three parts and is skipped.
     */
    public String getValueFromRedirectExtraData(String key) {
        if(key==null || key.equals(""))
            return "";

        if(redirectExtraData==null || redirectExtraData.equals(""))
            return "";

        String redirectExtraDataArray[] = redirectExtraData.split(",");

        for(String s:redirectExtraDataArray) {
            String[] pair = s.split(":");

            if(pair.length!=2)
                continue;

            if(pair[0].equals(key))
                return pair[1];
        }

        return "";
    }
}
