/*
 * Keeps one companion entity per replica-enabled record type in step with record type definition
 * events. getRegistrations maps four event types to private handlers. Each handler decides from
 * the replica flag whether to create or delete, and hands persistence to the injected service.
 * Creation builds an entity from the record type's uuid and saves it with createOrUpdate. Deletion
 * looks the entity up by root record type uuid and removes it by id, and a missing entity is only
 * logged at debug level.
 */
package com.torneno.processhqrecord.events;

import com.torneno.eventobservers.ObserverRegistration;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;
import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;
import com.torneno.record.service.RecordTypeUpdateInfo;
import com.torneno.record.service.events.RecordTypeDefinitionEventObserver;
import com.torneno.record.service.events.RecordTypeDefinitionEventType;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessHqRecordTypeObserver implements RecordTypeDefinitionEventObserver {

    private static final Logger LOG = Logger.getLogger(ProcessHqRecordTypeObserver.class);
    private final ProcessHqRecordTypeService processHqRecordTypeService;

    public ProcessHqRecordTypeObserver(final ProcessHqRecordTypeService processHqRecordTypeService) {
        this.processHqRecordTypeService = processHqRecordTypeService;
    }

    /**
     * Each method reference's parameter type matches that event's payload: a record type for
     * CREATE and BEFORE_DELETE, update info for UPDATE, and Void for the bulk delete.
     */
    @Override
    public List<ObserverRegistration<?>> getRegistrations() {
        return Arrays.asList(
            ObserverRegistration.create(RecordTypeDefinitionEventType.CREATE, this::handleCreate),
            ObserverRegistration.create(RecordTypeDefinitionEventType.UPDATE, this::handleUpdate),
            ObserverRegistration.create(RecordTypeDefinitionEventType.BEFORE_DELETE, this::handleDelete),
            ObserverRegistration.create(RecordTypeDefinitionEventType.AFTER_DELETE_ALL_NON_SYSTEM, this::handleDeleteAllNonSystem)
        );
    }

    /**
     * Only replica-enabled types get an entity; a create event for any other type does nothing.
     */
    private void handleCreate(final SupportsReadOnlyReplicatedRecordType recordType) {
        if (recordType.getIsReplicaEnabled()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ProcessHqRecordTypeObserver: creating PHQ record for recordTypeUuid " + recordType.getUuid());
            }
            createProcessHqRecord(recordType);
        }
    }

    private void handleUpdate(final RecordTypeUpdateInfo recordTypes) {
        SupportsReadOnlyReplicatedRecordType existingRecordType = recordTypes.getExistingRecordType();
        SupportsReadOnlyReplicatedRecordType updatedRecordType = recordTypes.getUpdatedRecordType();

        boolean existingRecordTypeSynced = existingRecordType.getIsReplicaEnabled();
        boolean updatedRecordTypeSynced = updatedRecordType.getIsReplicaEnabled();

        // Acts only when the replica flag changes. True to false deletes the entity found through
        // the existing type's uuid, and false to true creates one for the updated type. An
        // unchanged flag does nothing, even if other fields changed.
        if (existingRecordTypeSynced && !updatedRecordTypeSynced) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ProcessHqRecordTypeObserver: deleting PHQ record for updated recordTypeUuid " + updatedRecordType.getUuid());
            }
            try {
                deleteProcessHqRecord(existingRecordType);
            } catch (final ObjectNotFoundException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ProcessHqRecordTypeObserver: unable to delete PHQ record for recordTypeUuid " + existingRecordType.getUuid());
                }
            }
        } else if (!existingRecordTypeSynced && updatedRecordTypeSynced) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ProcessHqRecordTypeObserver: creating PHQ record for updated recordTypeUuid " + updatedRecordType.getUuid());
            }
            createProcessHqRecord(updatedRecordType);
        }
    }

    /**
     * The replica flag is not checked here, so a lookup is attempted for every deleted type. A
     * type with no entity ends either in the null check or in the caught ObjectNotFoundException,
     * and never fails the delete.
     */
    private void handleDelete(final SupportsReadOnlyReplicatedRecordType recordType) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("ProcessHqRecordTypeObserver: deleting PHQ record for recordTypeUuid " + recordType.getUuid());
        }
        try {
            deleteProcessHqRecord(recordType);
        } catch (final ObjectNotFoundException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ProcessHqRecordTypeObserver: unable to delete PHQ record for recordTypeUuid " + recordType.getUuid());
            }
        }
    }

    /**
     * The Void payload is unused; the whole bulk removal is passed to the service.
     */
    private void handleDeleteAllNonSystem(Void nothing) {
        processHqRecordTypeService.deleteAllNonSystem();
    }

    private void createProcessHqRecord(final SupportsReadOnlyReplicatedRecordType recordType) {
        // The new entity is built from the record type uuid alone, and the entity returned by
        // createOrUpdate is the one whose uuid is logged.
        final ProcessHqRecordTypeEntity processHqRecordTypeEntity = new ProcessHqRecordTypeEntity(recordType.getUuid());
        final ProcessHqRecordTypeEntity createdProcessHqRecordType = processHqRecordTypeService.createOrUpdate(processHqRecordTypeEntity);
        if (LOG.isDebugEnabled()) {
            LOG.debug("ProcessHqRecordTypeObserver: created PHQ record with uuid " + createdProcessHqRecordType.getUuid());
        }
    }

    private void deleteProcessHqRecord(final SupportsReadOnlyReplicatedRecordType recordType)
        throws ObjectNotFoundException {
        // The record type's uuid is matched against the root record type uuid. A null result
        // deletes nothing, while an ObjectNotFoundException from the service propagates to the
        // calling handler.
        final ProcessHqRecordTypeEntity processHqRecordTypeEntity = processHqRecordTypeService.getByRootRecordTypeUuid(recordType.getUuid());
        if (processHqRecordTypeEntity != null) {
            processHqRecordTypeService.delete(processHqRecordTypeEntity.getId());
        }
    }
}
