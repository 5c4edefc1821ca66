package com.torneno.processhqrecord.service;

import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.processhqrecord.model.ShowInDataFabricOverride;
import com.torneno.processhqrecord.persistence.ProcessHqRecordTypeDao;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;

import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

/**
 * Thin service over ProcessHqRecordTypeDao. Most public methods run in a transaction and require
 * the current user to be in the primary data source.
 */
public class ProcessHqRecordTypeServiceImpl implements ProcessHqRecordTypeService {

  private final ProcessHqRecordTypeDao processHqRecordTypeDao;

  public ProcessHqRecordTypeServiceImpl(ProcessHqRecordTypeDao processHqRecordTypeDao) {
    this.processHqRecordTypeDao = processHqRecordTypeDao;
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public ProcessHqRecordTypeEntity createOrUpdate(ProcessHqRecordTypeEntity processHqRecordTypeEntity) {
    // The stored row is looked up by the incoming entity's uuid, not its id, and only that lookup
    // decides whether an entity with an id may be saved.
    ProcessHqRecordTypeEntity savedProcessHqRecordTypeEntity = processHqRecordTypeDao.getByUuid(processHqRecordTypeEntity.getUuid());
    return createOrUpdate(processHqRecordTypeEntity, savedProcessHqRecordTypeEntity);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public ProcessHqRecordTypeEntity getByUuid(String uuid) {
    return processHqRecordTypeDao.getByUuid(uuid);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public List<ProcessHqRecordTypeEntity> getByUuids(Set<String> uuids) {
    return processHqRecordTypeDao.getByUuids(uuids);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public List<Object[]> pagingGetAllRecordQueryBox(final String searchTerm) {
    return processHqRecordTypeDao.pagingGetAllRecordQueryBox(searchTerm);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public RecordTypeDefinition getRecordTypeByRootRecordTypeUuid(String rootRecordTypeUuid) {
    return processHqRecordTypeDao.getRecordTypeByRootRecordTypeUuid(rootRecordTypeUuid);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public List<RecordTypeDefinition> getRecordTypesByRootRecordTypeUuids(Set<String> rootRecordTypeUuids) {
    return processHqRecordTypeDao.getRecordTypesByRootRecordTypeUuids(rootRecordTypeUuids);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public List<Object[]> getRecordTypeNameOverridesByRootRecordTypeUuids(Set<String> rootRecordTypeUuids) {
    return processHqRecordTypeDao.getRecordTypeNameOverridesByRootRecordTypeUuids(rootRecordTypeUuids);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Set<String> getAnalyticsLibraryAvailableObjects(Set<String> rootRecordTypeUuids) {
    return processHqRecordTypeDao.getAnalyticsLibraryAvailableObjects(rootRecordTypeUuids);
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public ProcessHqRecordTypeEntity getByRootRecordTypeUuid(String rootRecordTypeUuid) {
    return processHqRecordTypeDao.getByRootRecordTypeUuid(rootRecordTypeUuid);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void delete(Set<Long> ids) {
    processHqRecordTypeDao.delete(ids);
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void delete(Long id) {
    processHqRecordTypeDao.delete(id);
  }

  @Transactional
  public void deleteAll() {
    processHqRecordTypeDao.deleteAll();
  }

  @Override
  public void deleteAllNonSystem() {
    processHqRecordTypeDao.deleteAllNonSystem();
  }

  /**
   * Update the showInDataFabricOverride setting for the given record type UUID
   */
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void setShowInDataFabricOverride(String rootRecordTypeUuid, boolean showInDataFabric) {
    // Does nothing when no row exists for the root record type uuid, so callers get no error for
    // unknown uuids.
    ProcessHqRecordTypeEntity processHqRecordType = processHqRecordTypeDao.getByRootRecordTypeUuid(rootRecordTypeUuid);
    if (processHqRecordType != null) {
      // The boolean always becomes an explicit show or hide override. This method cannot clear an
      // override.
      ShowInDataFabricOverride showInDataFabricOverride =  showInDataFabric ? ShowInDataFabricOverride.SHOW_IN_DATA_FABRIC :
              ShowInDataFabricOverride.HIDE_IN_DATA_FABRIC;
      processHqRecordType.setShowInDataFabricOverride(showInDataFabricOverride);
      // The entity was just loaded with its id set, so the uuid check in createOrUpdate finds it
      // and this becomes an update.
      createOrUpdate(processHqRecordType);
    }
  }

  /**
   * Bulk update showInDataFabricOverride setting for a list of the given record type uuids
   * present in our table.
   */
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void bulkSetShowInDataFabricOverride(List<String> rootRecordTypeUuids, boolean showInDataFabric) {
    // Each uuid is looked up and saved separately, and uuids with no row are skipped. An empty
    // list changes nothing.
    for (String rootRecordTypeUuid : rootRecordTypeUuids) {
      setShowInDataFabricOverride(rootRecordTypeUuid, showInDataFabric);
    }
  }

  /**
   * Update the name override for the given record type UUID
   *
   * @param rootRecordTypeUuid UUID of the root record type
   * @param recordNameOverride Name of the record type
   */
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void setRecordNameOverride(String rootRecordTypeUuid, String recordNameOverride) {
    ProcessHqRecordTypeEntity processHqRecordType = processHqRecordTypeDao.getByRootRecordTypeUuid(rootRecordTypeUuid);
    if (processHqRecordType != null) {
      // The given value is stored as is, including null or an empty string.
      processHqRecordType.setRecordNameOverride(recordNameOverride);
      createOrUpdate(processHqRecordType);
    }
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public List<String> getAllReplicaEnabledUuidsUsingBatching(int batchSize) {
    return processHqRecordTypeDao.getAllReplicaEnabledUuidsUsingBatching(batchSize);
  }

  /**
   * Rejects an entity that carries an id but whose uuid matches no stored row, so a stale or
   * foreign id cannot be saved as a new row. An entity with a null id is created, and one whose
   * uuid is found is updated.
   */
  private ProcessHqRecordTypeEntity createOrUpdate(final ProcessHqRecordTypeEntity processHqRecordTypeEntity,
                                                   final ProcessHqRecordTypeEntity savedProcessHqRecordTypeEntity) {
    if (processHqRecordTypeEntity.getId() != null && savedProcessHqRecordTypeEntity == null) {
      throw new RuntimeException("Cannot update record");
    }
    return processHqRecordTypeDao.createOrUpdate(processHqRecordTypeEntity);
  }
}
