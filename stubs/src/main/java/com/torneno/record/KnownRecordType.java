// Stand-in for the platform's system record types.
package com.torneno.record;

public enum KnownRecordType {
    USER("SYSTEM_RECORD_TYPE_USER"),
    GROUP("SYSTEM_RECORD_TYPE_GROUP");

    private final String uuid;

    KnownRecordType(final String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
