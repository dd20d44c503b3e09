/*
 * Keeps the in-app item list and the subscription item list in one lazily created, process-wide
 * instance. The setters ignore null or empty lists, so a list stored earlier survives. The getters
 * return null until a list has been set. getAllItems builds a new list each call, with
 * subscription items first and then in-app items.
 */
package com.syvitia.sdk.payment.google.cache;

import android.util.Log;

import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

public class GameItemCache {

	private final static String TAG = "CacheLoadingManager";
	
	/**商品列表*/
	private List<IGGGameItem> inAppItems;
	private List<IGGGameItem> subsItems;
	
	private static GameItemCache instance;

	private GameItemCache() {

	}

	/**
	 * Because the method is synchronized, two threads calling it at first use cannot create two
	 * instances.
	 */
	public synchronized static GameItemCache getInstance() {
		if (instance == null) {
			instance = new GameItemCache();
		}
		return instance;
	}

	public List<IGGGameItem> getInAppItems() {
		if (inAppItems == null || inAppItems.size() == 0) {
			Log.i(TAG, "load gameInAppItems warning:list of item is null");
		}
		return inAppItems;
	}

	public List<IGGGameItem> getSubsItems() {
		if (subsItems == null || subsItems.size() == 0) {
			Log.i(TAG, "load gameSubsItems warning:list of item is null");
		}
		return subsItems;
	}
	
	//获取全量商品列表
	public List<IGGGameItem> getAllItems() {
		// The result is a new list, so callers may change it without touching the cached lists;
		// the item objects themselves are shared.
		List<IGGGameItem> items = new ArrayList<>();
		if(subsItems != null && subsItems.size() > 0) {
			items.addAll(subsItems);
		}
		if(inAppItems != null && inAppItems.size() > 0) {
			items.addAll(inAppItems);
		}
		return items;
	}

	/**
	 * The caller's own list is stored by reference, so later changes the caller makes to it show
	 * through getInAppItems.
	 */
	public void setInAppItems(List<IGGGameItem> items) {
		if (items == null || items.size() == 0) {
			Log.i(TAG, "save gameInAppItems warning:list of item is null");
		} else {
			inAppItems = items;
		}
	}

	public void setSubsItems(List<IGGGameItem> items) {
		if (items == null || items.size() == 0) {
			Log.i(TAG, "save gameSubsItems warning:list of item is null");
		} else {
			subsItems = items;
		}
	}
	
	
}
