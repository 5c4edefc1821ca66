/*
 * Exposes record type operations to the rest of the program. It mirrors most of the DAO's lookups
 * and deletes, without role annotations, and adds setters that change a record type's data-fabric
 * visibility or display name override. Those setters are addressed by root record type uuid.
 */
package com.torneno.processhqrecord.service;

import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.record.domain.RecordTypeDefinition;

import java.util.List;
import java.util.Set;

public interface ProcessHqRecordTypeService {

  ProcessHqRecordTypeEntity createOrUpdate(ProcessHqRecordTypeEntity processHqRecordTypeEntity);

  ProcessHqRecordTypeEntity getByUuid(String recordTypeUuid);

  List<ProcessHqRecordTypeEntity> getByUuids(Set<String> recordTypeUuids);

  List<String> getAllReplicaEnabledUuidsUsingBatching(int batchSize);

  ProcessHqRecordTypeEntity getByRootRecordTypeUuid(String rootRecordTypeUuid);

  List<Object[]> pagingGetAllRecordQueryBox(String searchTerm);

  RecordTypeDefinition getRecordTypeByRootRecordTypeUuid(String rootRecordTypeUuid);

  List<RecordTypeDefinition> getRecordTypesByRootRecordTypeUuids(Set<String> rootRecordTypeUuids);

  List<Object[]> getRecordTypeNameOverridesByRootRecordTypeUuids(Set<String> rootRecordUuids);

  Set<String> getAnalyticsLibraryAvailableObjects(Set<String> rootRecordTypeUuids);

  void delete(Set<Long> recordTypeIds);

  void delete(Long recordTypeId);

  void deleteAll();

  void deleteAllNonSystem();

  /**
   * Keyed by root record type uuid, not by the entity uuid used in getByUuid. The bulk form takes
   * a List, so unlike the Set-based lookups it can receive duplicate uuids.
   */
  void setShowInDataFabricOverride(String rootRecordTypeUuid, boolean showInDataFabric);

  void bulkSetShowInDataFabricOverride(List<String> rootRecordTypeUuids, boolean showInDataFabric);

  void setRecordNameOverride(String rootRecordTypeUuid, String recordNameOverride);

}
