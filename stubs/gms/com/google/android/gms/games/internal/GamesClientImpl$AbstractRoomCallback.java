// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

abstract class GamesClientImpl$AbstractRoomCallback {
	final RoomUpdateListener listener;
	final DataHolder dataHolder;

	GamesClientImpl$AbstractRoomCallback(GamesClientImpl gamesClient, RoomUpdateListener listener, DataHolder dataHolder) {
		this.listener = listener;
		this.dataHolder = dataHolder;
	}

	public abstract void a(RoomUpdateListener listener, Room room, int statusCode);
}
