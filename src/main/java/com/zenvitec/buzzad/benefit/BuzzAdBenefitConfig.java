/*
 * Carries the app id and per-unit settings keyed by unit id; Builder collects them and
 * getUnitConfig reads one back as the type the caller asks for.
 */
package com.zenvitec.buzzad.benefit;

import java.util.HashMap;
import java.util.Map;

public class BuzzAdBenefitConfig {
    public static class Builder {
        private final String appId;
        private final Map<String, UnitConfig> unitConfigs = new HashMap<>();

        public Builder(String appId) {
            this.appId = appId;
        }

        /**
         * A repeated unit id replaces the earlier config.
         */
        public Builder add(String unitId, UnitConfig unitConfig) {
            unitConfigs.put(unitId, unitConfig);
            return this;
        }

        /**
         * Hands over the builder's own map, so units added to this builder later also appear in
         * configs it already built.
         */
        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(appId, unitConfigs);
        }
    }

    private final String appId;
    private final Map<String, ? extends UnitConfig> unitConfigs;

    private BuzzAdBenefitConfig(String appId, Map<String, ? extends UnitConfig> unitConfigs) {
        this.appId = appId;
        this.unitConfigs = unitConfigs;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns null for an unknown unit id; a stored config of another type makes Class.cast throw
     * ClassCastException.
     */
    public <T extends UnitConfig> T getUnitConfig(String unitId, Class<T> unitConfigClass) {
        UnitConfig unitConfig = unitConfigs.get(unitId);
        return unitConfig != null ? unitConfigClass.cast(unitConfig) : null;
    }
}
