/*
 * Adds the address endpoint to the shared BaseBilliUrl paths.
 */
package com.zenvitec.adhours;

public class BilliUrl extends BaseBilliUrl {
  public static final String BILLI_API_ADDRESS = "/billi_api/address/";
}
