/*
 * Room status callback for the connected-to-room event: the superclass gets the client, listener
 * and data holder, and this class supplies only the call to onConnectedToRoom.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$ConnectedToRoomCallback extends GamesClientImpl$AbstractRoomStatusCallback
{
    final GamesClientImpl gamesClient;

    GamesClientImpl$ConnectedToRoomCallback(final GamesClientImpl gamesClient, final RoomStatusUpdateListener roomStatusUpdateListener, final DataHolder dataHolder) {
        super(gamesClient, roomStatusUpdateListener, dataHolder);
        this.gamesClient = gamesClient;
    }

    @Override
    public final void a(final RoomStatusUpdateListener roomStatusUpdateListener, final Room room) {
        roomStatusUpdateListener.onConnectedToRoom(room);
    }
}
