/*
 * Carries the id of a removed invitation. When d is run with a listener object, it casts that
 * object to OnInvitationReceivedListener and calls onInvitationRemoved with the id.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.hb$b;

final class GamesClientImpl$InvitationRemovedCallback extends hb$b
{
    final GamesClientImpl gamesClient;
    private final String invitationId;

    GamesClientImpl$InvitationRemovedCallback(final GamesClientImpl gamesClient, final OnInvitationReceivedListener onInvitationReceivedListener, final String invitationId) {
        super(gamesClient, onInvitationReceivedListener);
        this.gamesClient = gamesClient;
        this.invitationId = invitationId;
    }

    @Override
    protected final void d(final Object o) {
        this.notifyListener((OnInvitationReceivedListener)o);
    }

    @Override
    protected final void fu() {
    }

    /**
     * The id is passed exactly as it came into
     * InvitationReceivedBinderCallback.onInvitationRemoved.
     */
    protected final void notifyListener(final OnInvitationReceivedListener onInvitationReceivedListener) {
        onInvitationReceivedListener.onInvitationRemoved(this.invitationId);
    }
}
