package com.zenvitec.buzzcore.utils.params;

/**
 * Supplies the value of the parameter named by the implementing class's @Key annotation.
 */
public interface Collector {
    String collect();
}
