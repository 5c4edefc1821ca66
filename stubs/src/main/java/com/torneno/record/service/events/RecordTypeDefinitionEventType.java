// Stand-in for the platform's record-type event types. Payloads: a record type (CREATE, BEFORE_DELETE),
// a RecordTypeUpdateInfo (UPDATE), nothing (AFTER_DELETE_ALL_NON_SYSTEM).
package com.torneno.record.service.events;

public enum RecordTypeDefinitionEventType {
    CREATE, UPDATE, BEFORE_DELETE, AFTER_DELETE_ALL_NON_SYSTEM
}
