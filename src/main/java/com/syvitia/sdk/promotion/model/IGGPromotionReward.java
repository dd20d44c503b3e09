/*
 * Holds a promotion reward's point count and name, and builds a display string from the
 * locale-formatted point count followed by the name, separated by a space.
 */
package com.syvitia.sdk.promotion.model;

import java.text.NumberFormat;

public class IGGPromotionReward {
	// Number of points awarded
	private int pointsAwarded;
	// Name of the reward (i.e., "Coins")
	private String rewardName;

	// Number format locale specific. eg: 300,000
	public String getFormattedPointsAwarded() {
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(pointsAwarded);
	}

	public String getRewardDisplay() {
		// A null rewardName is rendered as the text "null" by String.format, giving for example
		// "300,000 null".
		return String.format("%s %s", getFormattedPointsAwarded(), getRewardName());
	}

	public int getPointsAwarded() {
		return pointsAwarded;
	}

	public void setPointsAwarded(int pointsAwarded) {
		this.pointsAwarded = pointsAwarded;
	}

	public String getRewardName() {
		return rewardName;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

}
