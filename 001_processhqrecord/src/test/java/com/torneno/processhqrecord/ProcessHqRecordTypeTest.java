/*
 * Checks how the module's record-type service keeps one record per synced record type in step with
 * the platform's record-type events, and what its getters, overrides and search box return. Before
 * each test, start builds a new Spring context and signs in alice, a member of group "analysts".
 * The config's hbm2ddl "create" setting rebuilds the tables whenever a context starts, so every
 * test begins with empty tables even though DB_CLOSE_DELAY=-1 keeps the named H2 database open.
 * Record types enter through the platform service, either alone with save or with save plus a
 * CREATE event through create. The tests then read the results back through the module's service,
 * and stop closes the context after each test.
 */
package com.torneno.processhqrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torneno.common.config.PlatformSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.processhqrecord.entities.ProcessHqRecordTypeEntity;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.record.KnownRecordType;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.service.RecordTypeUpdateInfo;
import com.torneno.record.service.events.RecordTypeDefinitionEventType;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.type.refs.RecordsReplicaDataType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ProcessHqRecordTypeTest {
    /**
     * Any source type other than RecordsReplicaDataType.QNAME makes getIsReplicaEnabled false, so
     * a record type built with this QName counts as not synced.
     */
    private static final QName NOT_SYNCED = new QName("urn:test", "Expression");
    /**
     * FeatureToggleClient starts with every feature off, so only
     * searchUsesNameOverrideOnlyWhenFeatureIsOn runs with this feature switched on.
     */
    private static final String NAME_OVERRIDE_FEATURE = "ae.insights-data-exploration.governance-name-override";

    /**
     * A new context is built for each test and closed after it, so no bean or row carries over
     * from one test to the next.
     */
    private AnnotationConfigApplicationContext context;
    /**
     * This is the platform's record type service, which stores record types and fires their events
     * at the module.
     */
    private RecordTypeDefinitionService platform;
    /**
     * This is the module's service under test, taken from the same context, so it sees the rows
     * and events that platform produces.
     */
    private ProcessHqRecordTypeService service;

    @Before
    public void start() {
        context = new AnnotationConfigApplicationContext(PlatformSpringConfig.class, ProcessHqRecordSpringConfig.class);
        // The user must be set before any service call, because
        // searchShowsRecordTypesTheUserMayView expects results to depend on the name "alice" and
        // the group "analysts". DaoContext holds null until this call.
        context.getBean(DaoContext.class).setSecurityContext(new SecurityContext("alice", Set.of("analysts")));
        platform = context.getBean(RecordTypeDefinitionService.class);
        service = context.getBean(ProcessHqRecordTypeService.class);
    }

    @After
    public void stop() {
        context.close();
    }

    /** Everyone's role on a record type that everyone may administer, and so view. */
    private static final short EVERYONE_ADMINISTERS = Roles.RECORD_TYPE_ADMINISTRATOR.getId().shortValue();

    /**
     * This is the common case: a visible record type that everyone may administer, so only the
     * synced flag decides whether it appears.
     */
    private static RecordTypeDefinition recordType(final String uuid, final boolean synced) {
        return recordType(uuid, synced, true, EVERYONE_ADMINISTERS);
    }

    /**
     * Name and description come from the uuid, so recordType("a", true) gives the name "a name",
     * the description "a description" and the replica source type.
     */
    private static RecordTypeDefinition recordType(final String uuid, final boolean synced, final boolean visible,
                                                   final short security) {
        return new RecordTypeDefinition(uuid, uuid + " name", uuid + " description",
            synced ? RecordsReplicaDataType.QNAME : NOT_SYNCED, visible, security);
    }

    /** A record type that alice may view through two role map entries. */
    private static RecordTypeDefinition viewedTwiceByAlice(final String uuid) {
        // With security 0 nobody gets a role by default, so access comes only from the entries:
        // alice by username as viewer and group analysts as editor.
        // searchBoxGivesOneRowPerMatchingRecordType relies on this double match.
        return recordType(uuid, true, true, (short) 0)
            .addRoleMapEntry(Roles.RECORD_TYPE_VIEWER, Set.of("alice"), Set.of())
            .addRoleMapEntry(Roles.RECORD_TYPE_EDITOR, Set.of(), Set.of("analysts"));
    }

    /** Stores the record types in the platform's table and fires their CREATE events. */
    private void create(final RecordTypeDefinition... recordTypes) {
        // The platform service is @Transactional, so save commits its rows before any event fires.
        // Each fire then runs in its own transaction.
        platform.save(recordTypes);
        for (RecordTypeDefinition recordType : recordTypes) {
            platform.fire(RecordTypeDefinitionEventType.CREATE, recordType);
        }
    }

    /** The record type uuids that the search box finds. */
    private Set<String> search(final String searchTerm) {
        // Index 1 of a search-box row holds the record type uuid. Collecting into a Set drops
        // order and duplicates, so tests that count rows call pagingGetAllRecordQueryBox directly.
        return service.pagingGetAllRecordQueryBox(searchTerm).stream().map(row -> (String) row[1]).collect(Collectors.toSet());
    }

    @Test
    public void createEventAddsRecordForSyncedRecordTypeOnly() {
        // Both types fire CREATE, but only "synced" has the replica source type, so only it should
        // get a record.
        create(recordType("synced", true), recordType("plain", false));
        assertEquals("synced", service.getByRootRecordTypeUuid("synced").getRootRecordTypeUuid());
        assertNull(service.getByRootRecordTypeUuid("plain"));
    }

    @Test
    public void updateEventFollowsSyncSwitch() {
        create(recordType("a", true), recordType("b", false));
        // The UPDATE payload is the old and the new record type: "a" is switched from synced to
        // not synced, and "b" the other way.
        platform.fire(RecordTypeDefinitionEventType.UPDATE, new RecordTypeUpdateInfo(recordType("a", true), recordType("a", false)));
        platform.fire(RecordTypeDefinitionEventType.UPDATE, new RecordTypeUpdateInfo(recordType("b", false), recordType("b", true)));
        assertNull(service.getByRootRecordTypeUuid("a"));
        assertNotNull(service.getByRootRecordTypeUuid("b"));
    }

    @Test
    public void beforeDeleteEventRemovesRecord() {
        create(recordType("a", true));
        platform.fire(RecordTypeDefinitionEventType.BEFORE_DELETE, recordType("a", true));
        // This record type never had a record, so the handler must accept a BEFORE_DELETE for it
        // without failing.
        platform.fire(RecordTypeDefinitionEventType.BEFORE_DELETE, recordType("without-record", true));
        assertNull(service.getByRootRecordTypeUuid("a"));
    }

    @Test
    public void afterDeleteAllNonSystemEventKeepsSystemRecords() {
        // The uuid of KnownRecordType.USER marks a system record type, which the bulk delete must
        // leave alone.
        final String system = KnownRecordType.USER.getUuid();
        create(recordType("a", true), recordType(system, true));
        // This event has no payload, so null is passed.
        platform.fire(RecordTypeDefinitionEventType.AFTER_DELETE_ALL_NON_SYSTEM, null);
        assertNull(service.getByRootRecordTypeUuid("a"));
        assertNotNull(service.getByRootRecordTypeUuid(system));
    }

    @Test
    public void createOrUpdateAndGetters() {
        // Records are created directly here, with no record type stored or event fired.
        final ProcessHqRecordTypeEntity a = service.createOrUpdate(new ProcessHqRecordTypeEntity("a"));
        final ProcessHqRecordTypeEntity b = service.createOrUpdate(new ProcessHqRecordTypeEntity("b"));
        assertEquals(a.getId(), service.getByRootRecordTypeUuid("a").getId());
        assertEquals(2, service.getByUuids(Set.of(a.getUuid(), b.getUuid())).size());

        final ProcessHqRecordTypeEntity detached = service.getByUuid(a.getUuid());
        detached.setRecordNameOverride("Renamed");
        // The entity read back by getByUuid is changed outside the service and saved again. The
        // lookup that follows must see the new override.
        service.createOrUpdate(detached);
        assertEquals("Renamed", service.getByRootRecordTypeUuid("a").getRecordNameOverride());

        final ProcessHqRecordTypeEntity neverStored = new ProcessHqRecordTypeEntity("c");
        // The id 999 was never stored, so the service is expected to refuse with the message
        // "Cannot update record" rather than insert a row.
        neverStored.setId(999L);
        assertEquals("Cannot update record",
            assertThrows(RuntimeException.class, () -> service.createOrUpdate(neverStored)).getMessage());
    }

    @Test
    public void deletes() {
        create(recordType("a", true), recordType("b", true), recordType("c", true), recordType("d", true));
        // The single-id and set-of-ids delete overloads are both exercised, so "d" is the only
        // record left. It is visible, and everyone administers it.
        service.delete(service.getByRootRecordTypeUuid("a").getId());
        service.delete(Set.of(service.getByRootRecordTypeUuid("b").getId(), service.getByRootRecordTypeUuid("c").getId()));
        assertEquals(Set.of("d"), search(""));
        // deleteAll takes no arguments and must also remove the last record, "d".
        service.deleteAll();
        assertNull(service.getByRootRecordTypeUuid("d"));
    }

    @Test
    public void showInDataFabricOverridesHideAndShow() {
        create(recordType("a", true), recordType("b", true));
        // Both record types are visible, so an empty search result can only come from the
        // override.
        service.bulkSetShowInDataFabricOverride(List.of("a", "b"), false);
        assertEquals(Set.of(), search(""));
        service.setShowInDataFabricOverride("a", true);
        // "unknown" has no record, and setting its override must not throw.
        service.setShowInDataFabricOverride("unknown", true);
        assertEquals(Set.of("a"), search(""));
    }

    @Test
    public void recordNameOverrides() {
        create(viewedTwiceByAlice("a"), recordType("b", true));
        service.setRecordNameOverride("a", "Alpha");
        // Each row is [root uuid, override]. Sorting the printed rows makes the check independent
        // of row order, and "b", which has no override, gives null.
        final List<String> rows = service.getRecordTypeNameOverridesByRootRecordTypeUuids(Set.of("a", "b")).stream()
            .map(Arrays::toString).sorted().collect(Collectors.toList());
        assertEquals(List.of("[a, Alpha]", "[b, null]"), rows);
    }

    @Test
    public void searchBoxGivesOneRowPerMatchingRecordType() {
        create(viewedTwiceByAlice("orders"), recordType("customers", true));
        // "ORD" should match "orders" regardless of case. Alice qualifies through two role map
        // entries, yet exactly one row is expected.
        final List<Object[]> rows = service.pagingGetAllRecordQueryBox("ORD");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0)[0] instanceof Long);
        // Index 0 is expected to be a Long; indexes 1 to 4 are the uuid, name, description and a
        // null.
        assertEquals(Arrays.asList("orders", "orders name", "orders description", null),
            Arrays.asList(rows.get(0)).subList(1, 5));
    }

    @Test
    public void recordTypesByRootRecordTypeUuid() {
        create(viewedTwiceByAlice("a"), recordType("b", true), recordType("c", true));
        assertEquals("a", service.getRecordTypeByRootRecordTypeUuid("a").getUuid());
        // A uuid with no record type gives null from the single lookup and is skipped by the set
        // lookup.
        assertNull(service.getRecordTypeByRootRecordTypeUuid("unknown"));
        assertEquals(List.of("a", "b"), service.getRecordTypesByRootRecordTypeUuids(Set.of("a", "b", "unknown")).stream()
            .map(RecordTypeDefinition::getUuid).sorted().collect(Collectors.toList()));
    }

    @Test
    public void analyticsLibraryAvailableObjects() {
        create(recordType("a", true), recordType("b", true), recordType("c", true));
        // Only uuids that were asked for and exist come back, so "c" and "unknown" are both
        // absent.
        assertEquals(Set.of("a", "b"), service.getAnalyticsLibraryAvailableObjects(Set.of("a", "b", "unknown")));
    }

    @Test
    public void replicaEnabledUuidsAcrossBatches() {
        // No events are fired, so the module has no records, and the answer must come from the
        // platform's record types alone.
        platform.save(recordType("a", true), recordType("b", false), recordType("c", true),
            recordType("d", false), recordType("e", true));
        // With a batch size of 2, the five record types span several batches, and every synced
        // uuid ("a", "c" and "e") must still be found. Set.copyOf makes the check independent of
        // order.
        assertEquals(Set.of("a", "c", "e"), Set.copyOf(service.getAllReplicaEnabledUuidsUsingBatching(2)));
    }

    @Test
    public void visibilityOverrideDecidesOverRecordTypeVisibility() {
        // "hidden" and "shown" both have visibility false. Only "shown" gets an override, and
        // "visible" needs none.
        create(recordType("hidden", true, false, EVERYONE_ADMINISTERS), recordType("shown", true, false, EVERYONE_ADMINISTERS),
            recordType("visible", true));
        service.setShowInDataFabricOverride("shown", true);
        assertEquals(Set.of("shown", "visible"), search(""));
    }

    @Test
    public void searchShowsRecordTypesTheUserMayView() {
        // Security values by id are: administrator 4, editor 3, viewer 2 and denied 1. A role
        // grants viewing only from viewer upward, so "everyone" (4), "everyone-views" (2), alice's
        // viewer entry on "own" and analysts' editor entry on "group" qualify. "everyone-denied"
        // (1), alice's denied entry on "weak" and the bob/sales entry on "other" do not.
        create(recordType("everyone", true),
            recordType("everyone-views", true, true, Roles.RECORD_TYPE_VIEWER.getId().shortValue()),
            recordType("everyone-denied", true, true, Roles.RECORD_TYPE_DENIED.getId().shortValue()),
            recordType("own", true, true, (short) 0).addRoleMapEntry(Roles.RECORD_TYPE_VIEWER, Set.of("alice"), Set.of()),
            recordType("group", true, true, (short) 0).addRoleMapEntry(Roles.RECORD_TYPE_EDITOR, Set.of(), Set.of("analysts")),
            recordType("weak", true, true, (short) 0).addRoleMapEntry(Roles.RECORD_TYPE_DENIED, Set.of("alice"), Set.of()),
            recordType("other", true, true, (short) 0).addRoleMapEntry(Roles.RECORD_TYPE_VIEWER, Set.of("bob"), Set.of("sales")));
        assertEquals(Set.of("everyone", "everyone-views", "own", "group"), search(""));
    }

    @Test
    public void searchUsesNameOverrideOnlyWhenFeatureIsOn() {
        create(recordType("a", true));
        service.setRecordNameOverride("a", "Zeta");
        // While the feature is off, the override "Zeta" is not searchable.
        assertEquals(Set.of(), search("Zeta"));
        context.getBean(FeatureToggleClient.class).setFeatureEnabled(NAME_OVERRIDE_FEATURE, true);
        assertEquals(Set.of("a"), search("Zeta"));
        // Once the feature is on, the override replaces the plural name in matching, so "a name"
        // finds nothing.
        assertEquals(Set.of(), search("a name"));
    }

    @Test
    public void recordTypesNotSyncedNeverAppear() {
        platform.save(recordType("plain", false));
        // A record is forced for a record type that isn't synced, with no event involved. Search,
        // lookup and analytics must all still leave it out.
        service.createOrUpdate(new ProcessHqRecordTypeEntity("plain"));
        assertEquals(Set.of(), search(""));
        assertNull(service.getRecordTypeByRootRecordTypeUuid("plain"));
        assertEquals(Set.of(), service.getAnalyticsLibraryAvailableObjects(Set.of("plain")));
    }

    @Test
    public void searchGivesAtMostFiftyRows() {
        for (int i = 0; i < 55; i++) {
            create(recordType("rt" + i, true));
        }
        // Fifty-five visible, synced record types exist, and the search box is expected to return
        // only 50 of them.
        assertEquals(50, search("").size());
    }
}
