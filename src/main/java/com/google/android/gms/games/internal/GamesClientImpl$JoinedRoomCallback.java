/*
 * Room update callback for a joined-room outcome: the superclass gets the client, listener and
 * data holder, and this class adds only the call to onJoinedRoom.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

final class GamesClientImpl$JoinedRoomCallback extends GamesClientImpl$AbstractRoomCallback
{
    final GamesClientImpl gamesClient;

    public GamesClientImpl$JoinedRoomCallback(final GamesClientImpl gamesClient, final RoomUpdateListener roomUpdateListener, final DataHolder dataHolder) {
        super(gamesClient, roomUpdateListener, dataHolder);
        this.gamesClient = gamesClient;
    }

    @Override
    public final void a(final RoomUpdateListener roomUpdateListener, final Room room, final int statusCode) {
        roomUpdateListener.onJoinedRoom(statusCode, room);
    }
}
