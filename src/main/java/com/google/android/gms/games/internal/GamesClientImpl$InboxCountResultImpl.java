/*
 * Result of an inbox-count request, pairing a ready Status with the Bundle received alongside it;
 * both are stored as given.
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Notifications$InboxCountResult;

final class GamesClientImpl$InboxCountResultImpl implements Notifications$InboxCountResult
{
    private final Bundle bundle;
    private final Status status;

    /**
     * InboxCountsLoadedBinderCallback sets the Bundle's class loader before it reaches this
     * constructor.
     */
    GamesClientImpl$InboxCountResultImpl(final Status status, final Bundle bundle) {
        this.status = status;
        this.bundle = bundle;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
