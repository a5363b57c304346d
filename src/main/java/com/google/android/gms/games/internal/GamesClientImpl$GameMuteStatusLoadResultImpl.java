/*
 * Reads a game's mute status from a data holder: the status code becomes a Status, and when the
 * holder has rows, the external game id and muted flag come from row 0.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Notifications$GameMuteStatusLoadResult;

final class GamesClientImpl$GameMuteStatusLoadResultImpl implements Notifications$GameMuteStatusLoadResult
{
    private final String externalGameId;
    private final boolean muted;
    private final Status status;

    public GamesClientImpl$GameMuteStatusLoadResultImpl(final DataHolder dataHolder) {
        try {
            this.status = new Status(dataHolder.getStatusCode());
            // An empty holder gives a null id and muted false, while the status is still taken
            // from the holder.
            if (dataHolder.getCount() > 0) {
                this.externalGameId = dataHolder.c("external_game_id", 0, 0);
                this.muted = dataHolder.d("muted", 0, 0);
                return;
            }
            this.externalGameId = null;
            this.muted = false;
        }
        finally {
            // The holder itself is closed here on every path, so callers must not use it after
            // this constructor.
            dataHolder.close();
        }
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
