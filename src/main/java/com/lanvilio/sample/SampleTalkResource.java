/*
 * Empty TalkResource subclass; all behavior comes from the parent class.
 */
package com.lanvilio.sample;

import com.lanvilio.callscreen.data.TalkResource;

public class SampleTalkResource extends TalkResource {
}
