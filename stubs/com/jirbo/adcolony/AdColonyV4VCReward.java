// Stand-in for an AdColony video reward: whether the video was watched through, and the coins.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

	private final boolean success;
	private final int amount;

	public AdColonyV4VCReward(boolean success, int amount) {
		this.success = success;
		this.amount = amount;
	}

	public boolean success() {
		return success;
	}

	public int amount() {
		return amount;
	}
}
