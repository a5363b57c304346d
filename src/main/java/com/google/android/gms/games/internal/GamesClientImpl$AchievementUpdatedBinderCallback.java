/*
 * Receives an achievement-update reply through method e and hands the stored holder an
 * UpdateAchievementResultImpl built from the status code and achievement id.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.hm;

final class GamesClientImpl$AchievementUpdatedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final a$d callback;

    GamesClientImpl$AchievementUpdatedBinderCallback(final GamesClientImpl gamesClient, final a$d resultHolder) {
        super();
        this.gamesClient = gamesClient;
        // The holder goes through hm.b with the message "Holder must not be null", and what hm.b
        // returns is kept as callback.
        this.callback = (a$d)hm.b(resultHolder, "Holder must not be null");
    }

    @Override
    public final void e(final int statusCode, final String achievementId) {
        this.callback.a(new GamesClientImpl$UpdateAchievementResultImpl(statusCode, achievementId));
    }
}
