/*
 * Receives inbox counts through method f as a status code and a Bundle, and hands the holder an
 * InboxCountResultImpl holding a Status and that Bundle.
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.hm;

final class GamesClientImpl$InboxCountsLoadedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final a$d callback;

    GamesClientImpl$InboxCountsLoadedBinderCallback(final GamesClientImpl gamesClient, final a$d resultHolder) {
        super();
        this.gamesClient = gamesClient;
        this.callback = (a$d)hm.b(resultHolder, "Holder must not be null");
    }

    @Override
    public final void f(final int statusCode, final Bundle bundle) {
        // Sets this class's loader on the Bundle before anything reads it, so Parcelable values
        // inside can be resolved when it is unparcelled; a null bundle throws NullPointerException
        // here.
        bundle.setClassLoader(this.getClass().getClassLoader());
        final Status status = new Status(statusCode);
        this.callback.a(new GamesClientImpl$InboxCountResultImpl(status, bundle));
    }
}
