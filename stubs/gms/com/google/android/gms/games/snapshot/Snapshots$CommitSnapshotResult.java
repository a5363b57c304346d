// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.snapshot;

public interface Snapshots$CommitSnapshotResult {
	SnapshotMetadata getSnapshotMetadata();
}
