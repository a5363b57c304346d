// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.quest;

import com.google.android.gms.common.data.DataHolder;

public final class QuestBuffer {
	private final DataHolder dataHolder;

	public QuestBuffer(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}

	public int getCount() {
		return dataHolder.getCount();
	}

	/** No games service builds quests from rows here. */
	public Quest get(int position) {
		throw new UnsupportedOperationException("no games service");
	}

	public void close() {
		dataHolder.close();
	}
}
