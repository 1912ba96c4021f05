// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common.privacy;

/** The plain SDK has no vendor list or privacy policy of its own: both links are empty. */
public class ConsentData {
    public String getCurrentVendorListLink() {
        return "";
    }

    public String getCurrentPrivacyPolicyLink() {
        return "";
    }
}
