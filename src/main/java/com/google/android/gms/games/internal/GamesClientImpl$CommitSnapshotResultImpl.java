/*
 * Wraps the data holder returned after a snapshot commit, exposing metadata for the first row of a
 * SnapshotMetadataBuffer, or null when the holder has no rows.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.b;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.games.snapshot.Snapshots$CommitSnapshotResult;

final class GamesClientImpl$CommitSnapshotResultImpl extends b implements Snapshots$CommitSnapshotResult
{
    private final SnapshotMetadata snapshotMetadata;

    GamesClientImpl$CommitSnapshotResultImpl(final DataHolder dataHolder) {
        super(dataHolder);
        final SnapshotMetadataBuffer snapshotMetadataBuffer = new SnapshotMetadataBuffer(dataHolder);
        try {
            // Only row 0 is read. The SnapshotMetadataEntity is built before the buffer closes,
            // because the finally block runs only after this return.
            if (snapshotMetadataBuffer.getCount() > 0) {
                this.snapshotMetadata = new SnapshotMetadataEntity(snapshotMetadataBuffer.get(0));
                return;
            }
            this.snapshotMetadata = null;
        }
        finally {
            // Runs on both the empty and non-empty paths, so the buffer is closed before the
            // constructor finishes.
            snapshotMetadataBuffer.close();
        }
    }

    @Override
    public final SnapshotMetadata getSnapshotMetadata() {
        return this.snapshotMetadata;
    }
}
