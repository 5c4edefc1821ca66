// Stand-in for the platform's record type service: stores record types in the platform's table
// and fires record-type events at the registrations of every observer, each call in one transaction.
package com.torneno.record.service;

import com.torneno.eventobservers.ObserverRegistration;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.service.events.RecordTypeDefinitionEventObserver;
import com.torneno.record.service.events.RecordTypeDefinitionEventType;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class RecordTypeDefinitionService {
    private final SessionFactory sessionFactory;
    private final List<RecordTypeDefinitionEventObserver> observers;

    public RecordTypeDefinitionService(final SessionFactory sessionFactory,
                                       final List<RecordTypeDefinitionEventObserver> observers) {
        this.sessionFactory = sessionFactory;
        this.observers = observers;
    }

    public void save(final RecordTypeDefinition... recordTypes) {
        for (RecordTypeDefinition recordType : recordTypes) {
            sessionFactory.getCurrentSession().save(recordType);
        }
    }

    public void fire(final RecordTypeDefinitionEventType eventType, final Object payload) {
        for (RecordTypeDefinitionEventObserver observer : observers) {
            for (ObserverRegistration<?> registration : observer.getRegistrations()) {
                if (registration.getEventType() == eventType) {
                    registration.handle(payload);
                }
            }
        }
    }
}
