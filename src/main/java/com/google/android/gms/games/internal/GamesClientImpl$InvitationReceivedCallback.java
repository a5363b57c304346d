/*
 * Carries one received invitation. When d is run with a listener object, it casts that object to
 * OnInvitationReceivedListener and calls onInvitationReceived with the invitation.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.hb$b;

final class GamesClientImpl$InvitationReceivedCallback extends hb$b
{
    final GamesClientImpl gamesClient;
    private final Invitation invitation;

    GamesClientImpl$InvitationReceivedCallback(final GamesClientImpl gamesClient, final OnInvitationReceivedListener onInvitationReceivedListener, final Invitation invitation) {
        super(gamesClient, onInvitationReceivedListener);
        this.gamesClient = gamesClient;
        this.invitation = invitation;
    }

    @Override
    protected final void d(final Object o) {
        this.notifyListener((OnInvitationReceivedListener)o);
    }

    @Override
    protected final void fu() {
    }

    /**
     * The invitation is whatever the constructor received; it is not checked for null.
     */
    protected final void notifyListener(final OnInvitationReceivedListener onInvitationReceivedListener) {
        onInvitationReceivedListener.onInvitationReceived(this.invitation);
    }
}
