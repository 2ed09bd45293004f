/*
 * Holds the logged-in player's id and name, fixed when built; the QQ channel fills them with
 * YSDK's openId and nickname.
 */
package com.beldelin.platform.android;

/**
 * The logged-in player handed to the game.
 */
public class BeldelinEntity {
	private final String userId;
	private final String userName;

	public BeldelinEntity(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
