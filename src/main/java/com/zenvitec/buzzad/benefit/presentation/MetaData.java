/*
 * An immutable pair of ad unit id and campaign id, built only through Builder. It is Serializable,
 * so it can travel in Intent extras or Bundles.
 */
package com.zenvitec.buzzad.benefit.presentation;

import java.io.Serializable;

public class MetaData implements Serializable {
    private String unitId;
    private int campaignId;

    private MetaData(String unitId, int campaignId) {
        this.unitId = unitId;
        this.campaignId = campaignId;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    /**
     * Unset builder fields reach the MetaData as their Java defaults: null unitId and campaignId
     * 0.
     */
    public static class Builder {
        private String unitIdValue;
        private int campaignIdValue;

        public Builder unitId(String unitId) {
            this.unitIdValue = unitId;
            return this;
        }

        public Builder campaignId(int campaignId) {
            this.campaignIdValue = campaignId;
            return this;
        }

        public MetaData build() {
            return new MetaData(this.unitIdValue, this.campaignIdValue);
        }
    }
}
