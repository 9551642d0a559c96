package com.lanvilio.callscreen;

import com.lanvilio.base.YlCompatFragment;

/**
 * Base of the screens shown inside the call activity.
 */
public abstract class BaseCallFragment extends YlCompatFragment<Object> {
}
