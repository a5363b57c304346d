// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.DataHolder;

public final class InvitationBuffer {
	private final DataHolder dataHolder;

	public InvitationBuffer(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}

	public int getCount() {
		return dataHolder.getCount();
	}

	/** No games service builds invitations from rows here. */
	public Invitation get(int position) {
		throw new UnsupportedOperationException("no games service");
	}

	public void close() {
		dataHolder.close();
	}
}
