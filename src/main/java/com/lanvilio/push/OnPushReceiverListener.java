package com.lanvilio.push;

/**
 * A push vendor's receiver; SERVICE names the vendor a token or message came from.
 */
public interface OnPushReceiverListener {

    enum SERVICE {
        XiaoMi, HuaWei
    }
}
