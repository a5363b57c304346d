/*
 * Receives the reply to a contact-settings update through method ce; the reply carries only a
 * status code, so the holder is given a plain Status.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.hm;

final class GamesClientImpl$ContactSettingsUpdatedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final a$d callback;

    GamesClientImpl$ContactSettingsUpdatedBinderCallback(final GamesClientImpl gamesClient, final a$d resultHolder) {
        super();
        this.gamesClient = gamesClient;
        this.callback = (a$d)hm.b(resultHolder, "Holder must not be null");
    }

    @Override
    public final void ce(final int statusCode) {
        this.callback.a(new Status(statusCode));
    }
}
