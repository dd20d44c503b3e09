/*
 * Describes a purchasable game item parsed from a server JSON object that uses "pc_" keys. Its
 * pricing is delegated to an IGGGameItemPurchase built from the same JSON object. The nested
 * Category, Type and Flag classes hold the int codes stored in the matching fields.
 */
package com.syvitia.sdk.payment.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGameItem implements Serializable {
	private Integer id;
	/**
	 * Stays null unless the JSON has a non-null "sc_id".
	 */
	private Integer associatedSubscriptionItemId;
	private String title;
	private Integer point;
	private Integer freePoint;
	private int type;
	private int category;
	private int flag;
	private IGGGameItemPurchase purchase;
	private double creditRate;

	/**
	 * Codes stored in the category field; the values are not contiguous, so they cannot be used as
	 * array indexes.
	 */
	public static class Category {
        public static final int SERVICE = 99;
        public static final int CASH = 1;
        public static final int COIN = 2;
        public static final int GOLD = 3;
        public static final int SILVER = 4;
        public static final int ACTIVITY = 6;
        public static final int REDEEMED_IN_STORE = 15;
        public static final int STORE_POINT = 16;
    }

    /**
     * Codes stored in the type field, matching "pc_type" from the server.
     */
    public static class Type {
        public static final int CONSUMABLE = 1;

        public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;
    }

    /**
     * Codes stored in the flag field, matching "pc_flag" from the server.
     */
    public static class Flag {
        public static final int NORMAL = 1;
        public static final int DISCOUNTED = 2;
        public static final int HOT = 3;
        public static final int NEW = 4;
    }

	/**
	 * Every "pc_" key except "sc_id" is required. A missing or non-numeric value makes getInt or
	 * getString throw JSONException, and no item is returned.
	 */
	public static IGGGameItem createFromJSON(JSONObject JSON) throws JSONException {
		IGGGameItem item = new IGGGameItem();

		item.id = JSON.getInt("pc_id");
		item.title = JSON.getString("pc_name");
		item.point = JSON.getInt("pc_point");
		item.freePoint = JSON.getInt("pc_free_point");
		item.type = JSON.getInt("pc_type");
		item.category = JSON.getInt("pc_category");
		item.flag = JSON.getInt("pc_flag");
		if (!JSON.isNull("sc_id")) {
            item.associatedSubscriptionItemId = JSON.getInt("sc_id");
        }
		// The rate is read as an int and widened, so a server value of 3 is stored as 3.0.
		item.creditRate = JSON.getInt("pc_credit_rate");

		// The same JSON object is passed on, so the "pcc_" pricing keys must sit beside the "pc_"
		// keys. This call also fixes the currency from the device country.
		item.purchase = IGGGameItemPurchase.createFromJSON(JSON);

		return item;
	}

	public synchronized Integer getId() {
		return id;
	}

    public synchronized Integer getAssociatedSubscriptionItemId() {
        return associatedSubscriptionItemId;
    }

	public synchronized String getTitle() {
		return title;
	}

	public synchronized Integer getPoint() {
		return point;
	}
	
	public synchronized Integer getFreePoint() {
		return freePoint;
	}

    public synchronized int getType() {
        return type;
    }

    public synchronized int getCategory() {
        return category;
    }

    public synchronized int getFlag() {
        return flag;
    }

	public synchronized double getCreditRate() {
		return creditRate;
	}

	public synchronized IGGGameItemPurchase getPurchase() {
		return purchase;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public void setPurchase(IGGGameItemPurchase purchase) {
		this.purchase = purchase;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setFreePoint(Integer freePoint) {
		this.freePoint = freePoint;
	}

    public void setType(int type) {
        this.type = type;
    }
}
