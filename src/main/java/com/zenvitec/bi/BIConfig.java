package com.zenvitec.bi;

import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder;

/**
 * The app id events are reported for, and the source of each event's common fields.
 */
public class BIConfig {
    final String appId;
    final ParamsBuilder paramsBuilder;

    private BIConfig(String appId, ParamsBuilder paramsBuilder) {
        this.appId = appId;
        this.paramsBuilder = paramsBuilder;
    }

    public static class Builder {
        private final String appId;
        private ParamsBuilder paramsBuilder;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder paramsBuilder(ParamsBuilder paramsBuilder) {
            this.paramsBuilder = paramsBuilder;
            return this;
        }

        public BIConfig build() {
            return new BIConfig(appId, paramsBuilder);
        }
    }
}
