// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.mediation;

/** The stand-in never fails a load, so no status is defined. */
public enum ResponseStatus {
}
