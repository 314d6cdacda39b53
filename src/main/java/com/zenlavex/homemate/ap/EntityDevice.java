/*
 * Immutable, serializable value for a device found during AP provisioning. It carries the MAC and
 * model id, so it can be passed in a Bundle or Intent.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * AP配网时发现的设备
 */
public class EntityDevice implements Serializable {
    /**
     * A fixed version id, so serialized instances stay readable as long as the fields keep the
     * same shape.
     */
    private static final long serialVersionUID = 1L;
    private final String mac;
    private final String modelId;

    public EntityDevice(String mac, String modelId) {
        this.mac = mac;
        this.modelId = modelId;
    }

    /**
     * 设备的mac，绑定后即设备的uid
     */
    public String getMac() {
        return mac;
    }

    public String getModelId() {
        return modelId;
    }

    @Override
    public String toString() {
        // Used only for logging; it prints both fields as they are, including null.
        return "EntityDevice{mac='" + mac + "', modelId='" + modelId + "'}";
    }
}
