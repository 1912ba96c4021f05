package com.zenvitec.bi.data.repository.event.remote;

import java.util.Map;

/**
 * Supplies the common fields sent with every event, and the version of the sending SDK.
 */
public interface ParamsBuilder {
    Map<String, Object> build();

    String getVersion();
}
