// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.DataHolder;

public final class SnapshotMetadataBuffer {
	private final DataHolder dataHolder;

	public SnapshotMetadataBuffer(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}

	public int getCount() {
		return dataHolder.getCount();
	}

	/** No games service builds snapshot metadata from rows here. */
	public SnapshotMetadata get(int position) {
		throw new UnsupportedOperationException("no games service");
	}

	public void close() {
		dataHolder.close();
	}
}
