/*
 * Receives the reply to a mute-status change through method a and hands the holder a
 * GameMuteStatusChangeResultImpl built from the status code, external game id and muted flag.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.hm;

final class GamesClientImpl$GameMuteStatusChangedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final a$d callback;

    GamesClientImpl$GameMuteStatusChangedBinderCallback(final GamesClientImpl gamesClient, final a$d resultHolder) {
        super();
        this.gamesClient = gamesClient;
        this.callback = (a$d)hm.b(resultHolder, "Holder must not be null");
    }

    @Override
    public final void a(final int statusCode, final String externalGameId, final boolean muted) {
        this.callback.a(new GamesClientImpl$GameMuteStatusChangeResultImpl(statusCode, externalGameId, muted));
    }
}
