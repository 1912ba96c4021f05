package com.zenvitec.buzzad;

/**
 * Why a native ad request gave no ad.
 */
public enum BuzzAdError {
    NETWORK_ERROR,
    NO_FILL
}
