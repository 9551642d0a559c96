package com.lanvilio.common.data;

/**
 * Marks a plain data model of the SDK.
 */
public interface Model {
}
