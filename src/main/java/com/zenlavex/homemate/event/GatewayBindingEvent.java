/*
 * Gateway binding reply: BaseEvent gets cmd, serial, uid and result, and the Gateway,
 * UserGatewayBind, Device and LinkageOutput list stay here as passed. Each getter returns the
 * stored reference unchanged, including null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.UserGatewayBind;
import java.util.List;

/**
 * 主机绑定的结果
 */
public class GatewayBindingEvent extends BaseEvent {

    private Gateway gateway;
    private UserGatewayBind userGatewayBind;
    private Device device;
    private List<LinkageOutput> linkageOutputs;

    /**
     * uid comes after result here but is handed to BaseEvent in its own cmd, serial, uid, result
     * order.
     */
    public GatewayBindingEvent(int cmd, long serial, int result, String uid, Gateway gateway, UserGatewayBind userGatewayBind, Device device, List<LinkageOutput> linkageOutputs) {
        super(cmd, serial, uid, result);
        this.gateway = gateway;
        this.userGatewayBind = userGatewayBind;
        this.device = device;
        this.linkageOutputs = linkageOutputs;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public Device getDevice() {
        return device;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return linkageOutputs;
    }
}
