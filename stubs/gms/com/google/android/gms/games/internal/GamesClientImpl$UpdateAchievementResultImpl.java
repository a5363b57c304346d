// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;

final class GamesClientImpl$UpdateAchievementResultImpl {
	final Status status;
	final String achievementId;

	GamesClientImpl$UpdateAchievementResultImpl(int statusCode, String achievementId) {
		this.status = new Status(statusCode);
		this.achievementId = achievementId;
	}
}
