package com.lanvilio.common.contact;

/**
 * Base of the contact manager that a contact api works for.
 */
public abstract class AbsContactManager {
}
