// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

abstract class GamesClientImpl$AbstractRoomStatusCallback {
	final RoomStatusUpdateListener listener;
	final DataHolder dataHolder;

	GamesClientImpl$AbstractRoomStatusCallback(GamesClientImpl gamesClient, RoomStatusUpdateListener listener, DataHolder dataHolder) {
		this.listener = listener;
		this.dataHolder = dataHolder;
	}

	public abstract void a(RoomStatusUpdateListener listener, Room room);
}
