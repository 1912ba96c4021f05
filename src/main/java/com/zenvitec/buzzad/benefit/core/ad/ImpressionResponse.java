package com.zenvitec.buzzad.benefit.core.ad;

/**
 * Impression response.
 *
 * <p>Model class for the response body of an impression request</p>
 */
public class ImpressionResponse {
}
