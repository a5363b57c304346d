/*
 * Result of a change to a game's mute setting, holding a Status made from the raw code plus the
 * external game id and mute flag, all fixed at construction.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Notifications$GameMuteStatusChangeResult;

final class GamesClientImpl$GameMuteStatusChangeResultImpl implements Notifications$GameMuteStatusChangeResult
{
    private final String externalGameId;
    private final boolean muted;
    private final Status status;

    /**
     * Wraps the raw int code in a new Status; the id and flag are kept exactly as passed.
     */
    public GamesClientImpl$GameMuteStatusChangeResultImpl(final int statusCode, final String externalGameId, final boolean muted) {
        this.status = new Status(statusCode);
        this.externalGameId = externalGameId;
        this.muted = muted;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
