/*
 * Listens for invitation events and turns each into a callback object passed to gamesClient.a. New
 * invitations arrive as a DataHolder and are unpacked through an InvitationBuffer, while removals
 * arrive as just an invitation id. The listener given at construction goes to both kinds of
 * callback.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

final class GamesClientImpl$InvitationReceivedBinderCallback extends AbstractGamesCallbacks
{
    final GamesClientImpl gamesClient;
    private final OnInvitationReceivedListener listener;

    GamesClientImpl$InvitationReceivedBinderCallback(final GamesClientImpl gamesClient, final OnInvitationReceivedListener listener) {
        super();
        this.gamesClient = gamesClient;
        this.listener = listener;
    }

    @Override
    public final void n(final DataHolder dataHolder) {
        final InvitationBuffer invitationBuffer = new InvitationBuffer(dataHolder);
        Invitation invitation = null;
        try {
            // Only the first row is used; an empty buffer leaves invitation null.
            if (invitationBuffer.getCount() > 0) {
                // freeze() is called before the finally block closes the buffer, so what is passed
                // on is the frozen Invitation and not a row of the closed buffer.
                invitation = (Invitation)((Invitation)invitationBuffer.get(0)).freeze();
            }
        }
        finally {
            invitationBuffer.close();
        }
        // With no invitation, nothing is passed to gamesClient.a and the listener is not notified.
        if (invitation != null) {
            this.gamesClient.a(new GamesClientImpl$InvitationReceivedCallback(this.gamesClient, this.listener, invitation));
        }
    }

    @Override
    public final void onInvitationRemoved(final String invitationId) {
        this.gamesClient.a(new GamesClientImpl$InvitationRemovedCallback(this.gamesClient, this.listener, invitationId));
    }
}
