// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common.privacy;

/** Keeps the user's consent; GDPR is not taken to apply. */
public class PersonalInfoManager {
    private final ConsentData consentData = new ConsentData();
    private boolean consentGranted;

    public ConsentData getConsentData() {
        return consentData;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }

    public Boolean gdprApplies() {
        return Boolean.FALSE;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
