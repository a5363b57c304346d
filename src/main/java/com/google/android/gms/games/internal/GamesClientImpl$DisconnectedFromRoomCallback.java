/*
 * Room status callback for the disconnected-from-room event. Construction passes the client,
 * listener and data holder to the superclass, and this class adds only the call to
 * onDisconnectedFromRoom.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$DisconnectedFromRoomCallback extends GamesClientImpl$AbstractRoomStatusCallback
{
    final GamesClientImpl gamesClient;

    GamesClientImpl$DisconnectedFromRoomCallback(final GamesClientImpl gamesClient, final RoomStatusUpdateListener roomStatusUpdateListener, final DataHolder dataHolder) {
        super(gamesClient, roomStatusUpdateListener, dataHolder);
        this.gamesClient = gamesClient;
    }

    @Override
    public final void a(final RoomStatusUpdateListener roomStatusUpdateListener, final Room room) {
        roomStatusUpdateListener.onDisconnectedFromRoom(room);
    }
}
