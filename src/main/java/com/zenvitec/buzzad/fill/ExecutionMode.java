package com.zenvitec.buzzad.fill;

/**
 * How the ads of one request are loaded: one after another, or all at once.
 */
public enum ExecutionMode {
    SEQUENTIAL,
    PARALLEL
}
