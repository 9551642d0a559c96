package com.lanvilio.base.core;

/**
 * Holds the business managers of the running app.
 */
public abstract class AppRuntime {

	public abstract BusinessManager getManager(int id);

	public abstract void onDestroy();
}
