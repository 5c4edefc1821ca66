/*
 * Declares the database operations for process HQ record type entities, each guarded by a role
 * annotation. Lookups by id, uuid or root record type uuid grant data governors, report creators
 * and app users. Create, update and delete name only data governors and app users. Every
 * annotation here, including the interface-level default, sets allowForSysAdmins.
 */
package com.torneno.processhqrecord.persistence;

import com.torneno.common.persistence.SpringDao;
import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.List;
import java.util.Set;

/**
 * DAO class that is capable of making database calls
 */
@AuthzTargetInterface
@RequiresRole(value = {}, allowForSysAdmins = true)
public interface ProcessHqRecordTypeDao extends SpringDao<ProcessHqRecordTypeEntity, Long> {

  // Overrides the inherited lookup only to attach the read role set; the key type Long comes from
  // the SpringDao type parameters.
  @Override
  @RequiresRole(value = { SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  ProcessHqRecordTypeEntity get(Long id);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  ProcessHqRecordTypeEntity getByUuid(String recordUuid);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  List<ProcessHqRecordTypeEntity> getByUuids(Set<String> recordUuids);

  // Returns uuids rather than entities; the batch size is simply passed on to the implementation.
  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  List<String> getAllReplicaEnabledUuidsUsingBatching(int batchSize);

  // Returns untyped rows as Object arrays, so callers depend on the column order the
  // implementation produces.
  @RequiresRole(value = { SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  List<Object[]> pagingGetAllRecordQueryBox(String searchTerm);

  // Returns the record type definition, not the local entity, for a root record type uuid; the
  // single-uuid and Set-based forms below follow the same split.
  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  RecordTypeDefinition getRecordTypeByRootRecordTypeUuid(String rootRecordTypeUuid);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  List<RecordTypeDefinition> getRecordTypesByRootRecordTypeUuids(Set<String> rootRecordTypeUuids);

  // Also yields raw Object[] rows instead of mapped entities, so each caller must unpack the name
  // override columns itself.
  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  List<Object[]> getRecordTypeNameOverridesByRootRecordTypeUuids(Set<String> rootRecordUuids);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  Set<String> getAnalyticsLibraryAvailableObjects(Set<String> rootRecordTypeUuids);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.REPORT_CREATORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  ProcessHqRecordTypeEntity getByRootRecordTypeUuid(String rootRecordTypeUuid);

  // Writes drop REPORT_CREATORS from the allowed roles, so report creators can read these entities
  // but not change them.
  @Override
  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  ProcessHqRecordTypeEntity createOrUpdate(ProcessHqRecordTypeEntity processHqRecordTypeEntity);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  @Override
  void delete(Long id);

  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  void delete(Set<Long> ids);

  // Has no method-level @RequiresRole, so the only role annotation in scope is the interface-level
  // one, with an empty role list and allowForSysAdmins set.
  void deleteAll();

  // Unlike deleteAll just above, this variant carries the same write role set as the other
  // deletes.
  @RequiresRole(value = {SystemRole.DATA_GOVERNORS,SystemRole.APP_USER}, allowForSysAdmins = true)
  void deleteAllNonSystem();
}
