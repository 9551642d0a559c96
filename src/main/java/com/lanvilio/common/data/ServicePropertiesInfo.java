package com.lanvilio.common.data;

/**
 * What the conference service of a meeting allows.
 */
public class ServicePropertiesInfo {

    private boolean enableAddRtmpUser;

    public ServicePropertiesInfo(boolean enableAddRtmpUser) {
        this.enableAddRtmpUser = enableAddRtmpUser;
    }

    public boolean isEnableAddRtmpUser() {
        return enableAddRtmpUser;
    }
}
