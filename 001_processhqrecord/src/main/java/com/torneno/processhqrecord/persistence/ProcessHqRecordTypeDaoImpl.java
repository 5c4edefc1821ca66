/*
 * Provides Hibernate data access for entities that point at record type definitions, plus queries
 * that return those definitions. Most read queries start from getBaseCriteriaForRecordTypeQuery.
 * It joins each entity to its definition and role map, keeps replica-sourced definitions, applies
 * the show-in-data-fabric override and limits rows to what the current user may view. Callers then
 * add a uuid or search filter and a projection. Single lookups return the first match or null.
 * Bulk non-system deletion and a paged scan of all definitions for replica uuids complete the
 * class.
 */
package com.torneno.processhqrecord.persistence;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.features.FeatureToggleClient;
import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.processhqrecord.model.ShowInDataFabricOverride;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.record.KnownRecordType;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.type.refs.RecordsReplicaDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ProcessHqRecordTypeDaoImpl
    extends GenericDaoHbImpl<ProcessHqRecordTypeEntity, Long>
    implements ProcessHqRecordTypeDao {

    /**
     * Prefix for property paths through the recordTypeDefinition alias created in
     * getBaseCriteriaForRecordTypeQuery.
     */
    private static final String RECORD_PROP = "recordTypeDefinition.";
    /**
     * Uuids of every KnownRecordType; deleteAllNonSystem keeps any entity whose root record type
     * uuid is in this list.
     */
    private static final List<String> SYSTEM_RECORD_TYPE_UUIDS = Arrays
        .stream(KnownRecordType.values()).map(KnownRecordType::getUuid).toList();
    private static final String SOURCE_TYPE_STR = "sourceTypeStr";

    public ProcessHqRecordTypeDaoImpl(final DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public Class<ProcessHqRecordTypeEntity> getEntityClass() {
        return ProcessHqRecordTypeEntity.class;
    }

    @Override
    public ProcessHqRecordTypeEntity getByUuid(final String uuid) {
        // If several rows share the uuid, the first one returned is used; no ordering is set, so
        // which row that is is not fixed.
        DetachedCriteria criteria = DetachedCriteria.forEntityName(getEntityName()).add(Restrictions.eq("uuid", uuid));
        List<ProcessHqRecordTypeEntity> resultList = criteria.getExecutableCriteria(getSession()).list();

        if (resultList.isEmpty()) {
            return null;
        }
        return resultList.get(0);
    }

    @Override
    public List<ProcessHqRecordTypeEntity> getByUuids(final Set<String> uuids) {
        return super.getByUuid(uuids);
    }

    @Override
    public List<Object[]> pagingGetAllRecordQueryBox(final String searchTerm) {
        // Results are capped at the first 50 rows with no ordering set. Each row is the array
        // built by getRecordQueryBoxProjectionList.
        Criteria criteria = getBaseCriteriaForRecordTypeQuery()
            .add(getNameOverrideRestrictions(searchTerm))
            .setProjection(getRecordQueryBoxProjectionList())
            .setFirstResult(0)
            .setMaxResults(50);

        return criteria.list();
    }

    @Override
    public RecordTypeDefinition getRecordTypeByRootRecordTypeUuid(final String rootRecordTypeUuid) {
        Criteria criteria = getBaseCriteriaForRecordTypeQuery()
            .add(Restrictions.eq("rootRecordTypeUuid", rootRecordTypeUuid))
            .setProjection(Projections.property("recordTypeDefinition"));

        // The role-map left joins can yield the same definition once per joined row, because this
        // projection is not distinct. Only the first row is returned, or null when none pass the
        // base filters.
        List<RecordTypeDefinition> resultList = criteria.list();
        if (resultList.isEmpty()) {
            return null;
        }
        return resultList.get(0);
    }

    @Override
    public List<RecordTypeDefinition> getRecordTypesByRootRecordTypeUuids(final Set<String> rootRecordTypeUuids) {
        // Distinct is needed here because the role-map joins can repeat a definition once per
        // matching row.
        Criteria criteria = getBaseCriteriaForRecordTypeQuery()
            .add(Restrictions.in("rootRecordTypeUuid", rootRecordTypeUuids))
            .setProjection(Projections.distinct(Projections.property("recordTypeDefinition")));

        return criteria.list();
    }

    @Override
    public List<Object[]> getRecordTypeNameOverridesByRootRecordTypeUuids(final Set<String> rootRecordTypeUuids) {
        // Each row is {definition uuid, name override}, made distinct for the same join reason;
        // the override is null when none is set.
        Criteria criteria = getBaseCriteriaForRecordTypeQuery()
            .add(Restrictions.in("rootRecordTypeUuid", rootRecordTypeUuids))
            .setProjection(Projections.distinct(Projections.projectionList()
                .add(Projections.property("recordTypeDefinition.uuid"), "uuid")
                .add(Projections.property("recordNameOverride"), "recordNameOverride")
            ));

        return criteria.list();
    }

    @Override
    public ProcessHqRecordTypeEntity getByRootRecordTypeUuid(final String rootRecordTypeUuid) {
        // This lookup skips the base criteria, so it finds the entity whatever its source type,
        // visibility override or the user's roles.
        DetachedCriteria criteria = DetachedCriteria.forEntityName(getEntityName()).add(Restrictions.eq("rootRecordTypeUuid", rootRecordTypeUuid));
        List<ProcessHqRecordTypeEntity> resultList = criteria.getExecutableCriteria(getSession()).list();

        if (resultList.isEmpty()) {
            return null;
        }
        return resultList.get(0);
    }

    @Override
    public Set<String> getAnalyticsLibraryAvailableObjects(Set<String> rootRecordTypeUuids) {
        Criteria criteria = getBaseCriteriaForRecordTypeQuery()
            .add(Restrictions.in("rootRecordTypeUuid", rootRecordTypeUuids))
            .setProjection(Projections.property("recordTypeDefinition.uuid"));

        // Collecting into a set drops the duplicates the joins produce; the raw cast turns the
        // untyped list into a Set of strings.
        return (Set) criteria.list().stream().collect(Collectors.toSet());
    }

    @Override
    public ProcessHqRecordTypeEntity createOrUpdate(final ProcessHqRecordTypeEntity processHqRecordTypeEntity){
        return super.createOrUpdate(processHqRecordTypeEntity);
    }

    @Override
    public void delete(final Long id) {
        super.delete(id);
    }

    @Override
    public void delete(final Set<Long> ids) {
        super.delete(ids);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * Loads every entity and deletes the non-system ones one by one in this session. The final
     * flush sends the deletes before returning. For example, given one entity rooted at a
     * KnownRecordType uuid and one at a custom type, only the custom one is removed.
     */
    @Override
    public void deleteAllNonSystem() {
        Session session = getSession();
        List<ProcessHqRecordTypeEntity> all = getAll();
        for (ProcessHqRecordTypeEntity processHqRecordTypeEntity : all) {
            if (!SYSTEM_RECORD_TYPE_UUIDS.contains(processHqRecordTypeEntity.getRootRecordTypeUuid())) {
                session.delete(processHqRecordTypeEntity);
            }
        }
        session.flush();
    }

    /**
     * Pages through all record type definitions, not only those with an entity, and keeps uuids
     * whose source type is the records-replica QName. With batchSize 100 it reads rows 0-99, then
     * 100-199, and so on. The loop ends only when a page comes back empty, and no ordering is set
     * between pages.
     */
    @Override
    public List<String> getAllReplicaEnabledUuidsUsingBatching(int batchSize) {
        Session session = getSession();
        int pageNumber = 0;
        List<String> allUuids = new ArrayList<>();

        while (true) {
            List<Object[]> records = fetchRecordTypesInBatch(session, pageNumber, batchSize);
            if (records.isEmpty()) {
                break;
            }
            for (Object[] record : records) {
                // record[0] is the uuid and record[1] the source type string, in the projection
                // order of fetchRecordTypesInBatch.
                String sourceTypeStr = (String) record[1];
                if (isRecordsReplica(sourceTypeStr)) {
                    allUuids.add((String) record[0]);
                }
            }
            pageNumber++;
        }

        return allUuids;
    }

    /**
     * A null source type counts as not replica; otherwise QName.valueOf parses the string,
     * accepting both the {namespace}local and bare local forms, before comparing.
     */
    private static boolean isRecordsReplica(final String sourceTypeStr) {
        if (sourceTypeStr == null) {
            return false;
        }
        return RecordsReplicaDataType.QNAME.equals(QName.valueOf(sourceTypeStr));
    }

    private static List<Object[]> fetchRecordTypesInBatch(Session session, int pageNumber, int batchSize) {
        Criteria criteria = session.createCriteria(RecordTypeDefinition.class)
            .setProjection(Projections.projectionList()
                .add(Projections.property("uuid"), "uuid")
                .add(Projections.property(SOURCE_TYPE_STR), "sourceTypeStr")
            )
            .setFirstResult(pageNumber * batchSize)
            .setMaxResults(batchSize);
        return criteria.list();
    }

    /**
     * The inner join to the definition drops entities without one. The left joins keep definitions
     * that have no role entries, so the default-security branch can still match them. The
     * source-type filter is a like on the QName's string form with no added wildcards.
     */
    private Criteria getBaseCriteriaForRecordTypeQuery() {
        return getSession().createCriteria(getEntityName())
            .createAlias("recordTypeDefinition", "recordTypeDefinition")
            .createAlias("recordTypeDefinition.roleMapEntries", "roleMapEntry", CriteriaSpecification.LEFT_JOIN)
            .createAlias("roleMapEntry.users", "users", CriteriaSpecification.LEFT_JOIN)
            .createAlias("roleMapEntry.groups", "groups", CriteriaSpecification.LEFT_JOIN)
            .add(Restrictions.like(
                RECORD_PROP + SOURCE_TYPE_STR,
                RecordsReplicaDataType.QNAME.toString()
            ))
            .add(getOverrideRestrictions())
            .add(getSecurityRestrictions())
            // Tell hibernate to eager load the role map entries of this result
            .setFetchMode("recordTypeDefinition.roleMapEntries", FetchMode.JOIN);
    }

    /**
     * An entity passes when its override forces display, or when it has no override and the
     * definition is marked visible. Any other override byte excludes it.
     */
    private LogicalExpression getOverrideRestrictions() {
        return Restrictions.or(
            Restrictions.eq(
                "showInDataFabricOverrideByte",
                ShowInDataFabricOverride.SHOW_IN_DATA_FABRIC.getOverrideByte()
            ),
            Restrictions.and(
                Restrictions.eq(
                    "showInDataFabricOverrideByte",
                    ShowInDataFabricOverride.NO_OVERRIDE.getOverrideByte()
                ),
                Restrictions.eq(
                    RECORD_PROP + "isVisibleInDataFabric",
                    true
                )
            )
        );
    }

    /**
     * The toggle is read on every call through the static application context. With it on, an
     * override is searched when present and the plural name only when the override is null. With
     * it off, only the plural name is searched. Matching is a case-insensitive substring: the term
     * "ord" matches "Orders". The term sits between % signs as given.
     */
    private Criterion getNameOverrideRestrictions(String searchTerm) {
        FeatureToggleClient featureToggleClient = ApplicationContextHolder.getBean(
            FeatureToggleClient.class
        );

        return featureToggleClient.isFeatureEnabled(
            "ae.insights-data-exploration.governance-name-override"
        )
            ? Restrictions.or(
                Restrictions.ilike(
                    "recordNameOverride",
                    "%" + searchTerm + "%"
                ),
                Restrictions.and(
                    Restrictions.isNull("recordNameOverride"),
                    Restrictions.ilike(
                        RECORD_PROP + "pluralName",
                        "%" + searchTerm + "%"
                    )
                )
            )
            : Restrictions.ilike(
                RECORD_PROP + "pluralName",
                "%" + searchTerm + "%"
            );
    }

    private LogicalExpression getSecurityRestrictions() {
        Role requiredRole = Roles.RECORD_TYPE_VIEWER;
        SecurityContext securityContext = getSecurityContext();

        // Collect the ids of the roles in ALL_ROLES up to and including the required role
        Set<Long> allowedRoleIds = new LinkedHashSet<>();
        // A LinkedHashSet keeps ALL_ROLES order. For a list [A, B, RECORD_TYPE_VIEWER, C] the set
        // holds the ids of A, B and RECORD_TYPE_VIEWER; if the required role is absent, every role
        // id is included.
        for (Role r : RecordTypeDefinition.ALL_ROLES) {
            allowedRoleIds.add(r.getId());
            if (r.equals(requiredRole)) {
                break;
            }
        }

        // Because this is applied per joined row, a single role entry that names the current user
        // or one of their groups with an allowed role is enough. Otherwise the definition's own
        // security value must reach the viewer role id.
        return Restrictions.or(
            // Everyone Role is greater than equal to the minimum required role
            Restrictions.ge(
                RECORD_PROP + "security",
                requiredRole.getId().shortValue()
            ),
            Restrictions.and(
                Restrictions.or(
                    Restrictions.eq(
                        "users.username",
                        securityContext.getName()
                    ),
                    Restrictions.in(
                        "groups.uuid",
                        securityContext.getMemberGroupUuids()
                    )
                ),
                // Role is in list of roles greater than equal to the minimum needed role
                Restrictions.in(
                    "roleMapEntry.role.id",
                    allowedRoleIds
                )
            )
        );
    }

    /**
     * Row layout is [id, uuid, pluralName, description, recordNameOverride], and callers of
     * pagingGetAllRecordQueryBox index into that order.
     */
    private ProjectionList getRecordQueryBoxProjectionList() {
        /*
         *  A record type can have multiple roleMapEntries, which are all joined in for this query, which will lead
         *  to multiple rows for the same record type. The results are therefore made distinct by record type id.
         */
        return Projections.projectionList()
            .add(Projections.distinct(Projections.property(RECORD_PROP + "id")))
            .add(Projections.property(RECORD_PROP + "uuid"))
            .add(Projections.property(RECORD_PROP + "pluralName"))
            .add(Projections.property(RECORD_PROP + "description"))
            .add(Projections.property("recordNameOverride"));

    }
}
