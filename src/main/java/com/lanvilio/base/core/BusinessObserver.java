package com.lanvilio.base.core;

/**
 * deliveryByManager returns manager ids, and LanvilioRuntime accepts only 0 and 1.
 */
public interface BusinessObserver {
	
	/**
	 * 消息通告(成功或者出错)
	 * 
	 * @param success
	 *            成功或者失败
	 * @param reason
	 *            失败原因
	 */
	public void onResponse(boolean success, String reason, Object obj);

	/**
	 * 通过Manager类型(LanvilioRuntime中的常量定义)
	 * 
	 * @return 需要监听的Manager类型
	 */
	public int[] deliveryByManager();
}
