// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.snapshot;

/** A copy of snapshot metadata that outlives its buffer. */
public final class SnapshotMetadataEntity implements SnapshotMetadata {
	/**
	 * Ignores the metadata; the real one copies it.
	 */
	public SnapshotMetadataEntity(SnapshotMetadata metadata) {
	}
}
