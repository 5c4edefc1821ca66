// Stand-in for the platform's record-type event observer interface.
package com.torneno.record.service.events;

import com.torneno.eventobservers.ObserverRegistration;

import java.util.List;

public interface RecordTypeDefinitionEventObserver {
    List<ObserverRegistration<?>> getRegistrations();
}
