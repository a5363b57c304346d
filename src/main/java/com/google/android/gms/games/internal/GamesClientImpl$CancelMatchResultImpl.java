/*
 * Holds the status and match id reported for a turn-based match cancellation; both are stored as
 * given, with no null checks, and the getters return them unchanged.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer$CancelMatchResult;

final class GamesClientImpl$CancelMatchResultImpl implements TurnBasedMultiplayer$CancelMatchResult
{
    private final String matchId;
    private final Status status;

    GamesClientImpl$CancelMatchResultImpl(final Status status, final String matchId) {
        this.status = status;
        this.matchId = matchId;
    }

    @Override
    public final String getMatchId() {
        return this.matchId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
