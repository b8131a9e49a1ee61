/*
 * Holds three separate EventBus instances, for login, base-result and order events, behind one
 * lazily created shared manager. init must run before the getters, which return null until then.
 * Each init call replaces all three buses, so subscribers registered on the earlier instances stop
 * receiving posts.
 */
package com.fenremex.captain.locaEvent;

import android.content.Context;

import de.greenrobot.event.EventBus;

public class LocalEventBusManager {
	
	private Context mContext;
	private EventBus loginEventBus;
	private EventBus baseResultEventBus;
	private EventBus orderEventBus;
	
	public EventBus getLoginEventBus() {
		return loginEventBus;
	}
	
	public EventBus getBaseResultEventBus() {
		return baseResultEventBus;
	}
	
	public EventBus getOrderEventBus() {
		return orderEventBus;
	}

	/**
	 * 单例:创建全局静态类
	 */
	private static LocalEventBusManager manager;
	public static LocalEventBusManager getInstance(){
		if(manager == null){
			manager = new LocalEventBusManager();
		}
		return manager;
	}
	
	public void init(Context application){
		mContext = application;
		loginEventBus = new EventBus();
		baseResultEventBus = new EventBus();
		orderEventBus = new EventBus();
	}

}
