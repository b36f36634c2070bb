package com.huawei.hms.support.api.entity.game;

// Stand-in for Huawei Mobile Services (see README).
public class GameUserData {

	private String displayName;
	private String playerId;
	private int isAuth;
	private int playerLevel;
	private String ts;
	private String gameAuthSign;

	public GameUserData(String displayName, String playerId, int isAuth, int playerLevel, String ts, String gameAuthSign) {
		this.displayName = displayName;
		this.playerId = playerId;
		this.isAuth = isAuth;
		this.playerLevel = playerLevel;
		this.ts = ts;
		this.gameAuthSign = gameAuthSign;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public int getPlayerLevel() {
		return playerLevel;
	}

	public String getTs() {
		return ts;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}
}
