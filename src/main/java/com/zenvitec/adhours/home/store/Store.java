/*
 * Shared key names and "all" values for filtering the store by category ID or category reference.
 */
package com.zenvitec.adhours.home.store;

public class Store {

    // Category filter ID
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_ID_ALL = "0";

    // Category filter REF
    public static final String CATEGORY_REF = "category_ref";
    public static final String CATEGORY_REF_ALL = "all";
}
