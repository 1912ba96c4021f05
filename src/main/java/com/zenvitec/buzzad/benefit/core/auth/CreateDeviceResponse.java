package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.Device;
import com.google.gson.annotations.SerializedName;

/**
 * Create device response.
 *
 * <p>Model class to convert json data received from server to java object</p>
 */
public class CreateDeviceResponse {
    /**
     * The "result" object is mapped to Device. An absent key gives a null device, which
     * AuthManager ignores.
     */
    @SerializedName("result")
    Device device;
}
