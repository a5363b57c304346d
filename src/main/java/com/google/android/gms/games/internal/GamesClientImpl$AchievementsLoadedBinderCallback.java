/*
 * Receives loaded achievement data through method c and passes it, wrapped in a
 * LoadAchievementsResultImpl, to the holder stored at construction.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.hm;

final class GamesClientImpl$AchievementsLoadedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final a$d callback;

    GamesClientImpl$AchievementsLoadedBinderCallback(final GamesClientImpl gamesClient, final a$d resultHolder) {
        super();
        this.gamesClient = gamesClient;
        this.callback = (a$d)hm.b(resultHolder, "Holder must not be null");
    }

    @Override
    public final void c(final DataHolder dataHolder) {
        this.callback.a(new GamesClientImpl$LoadAchievementsResultImpl(dataHolder));
    }
}
