/*
 * Result of a snapshot delete: pairs the snapshot id with a Status built from the raw status code,
 * both fixed at construction.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshots$DeleteSnapshotResult;

final class GamesClientImpl$DeleteSnapshotResultImpl implements Snapshots$DeleteSnapshotResult
{
    private final String snapshotId;
    private final Status status;

    /**
     * Unlike CancelMatchResultImpl, which takes a ready Status, this constructor builds the Status
     * from an int code.
     */
    GamesClientImpl$DeleteSnapshotResultImpl(final int statusCode, final String snapshotId) {
        this.status = new Status(statusCode);
        this.snapshotId = snapshotId;
    }

    @Override
    public final String getSnapshotId() {
        return this.snapshotId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
