// Stand-in for the platform's view of a record type that may be synced.
package com.torneno.record.domain;

public interface SupportsReadOnlyReplicatedRecordType {
    String getUuid();

    boolean getIsReplicaEnabled();
}
