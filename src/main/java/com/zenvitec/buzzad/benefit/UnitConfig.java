/*
 * Marker type for per-unit settings kept in the app config.
 */
package com.zenvitec.buzzad.benefit;

public interface UnitConfig {}
