// Stand-in for the platform's UPDATE event payload: a record type before and after the update.
package com.torneno.record.service;

import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;

public class RecordTypeUpdateInfo {
    private final SupportsReadOnlyReplicatedRecordType existingRecordType;
    private final SupportsReadOnlyReplicatedRecordType updatedRecordType;

    public RecordTypeUpdateInfo(final SupportsReadOnlyReplicatedRecordType existingRecordType,
                                final SupportsReadOnlyReplicatedRecordType updatedRecordType) {
        this.existingRecordType = existingRecordType;
        this.updatedRecordType = updatedRecordType;
    }

    public SupportsReadOnlyReplicatedRecordType getExistingRecordType() {
        return existingRecordType;
    }

    public SupportsReadOnlyReplicatedRecordType getUpdatedRecordType() {
        return updatedRecordType;
    }
}
