/*
 * Runs the module once outside the tests, with the same Spring configuration and signed-in user,
 * against four record types. One is synced and viewable by alice only through a role map entry,
 * one is synced and viewable by everyone, one is not synced, and one uses the system USER uuid.
 * Each record type is saved and then gets its CREATE event before the search runs. The search box
 * is read exactly as the tests read it.
 */
package com.torneno.processhqrecord.example;

import com.torneno.common.config.PlatformSpringConfig;
import com.torneno.processhqrecord.ProcessHqRecordSpringConfig;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.record.KnownRecordType;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.service.events.RecordTypeDefinitionEventType;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.type.refs.RecordsReplicaDataType;

import java.util.Arrays;
import java.util.Set;

import javax.xml.namespace.QName;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the platform's part: loads the module, stores record types, fires their CREATE events,
 * then prints the search box rows for the search term given as the first argument.
 */
public class ProcessHqRecordExample {
    public static void main(final String[] args) {
        // Try-with-resources closes the context, and with it the session factory, when main
        // returns or throws.
        try (AnnotationConfigApplicationContext context =
                 new AnnotationConfigApplicationContext(PlatformSpringConfig.class, ProcessHqRecordSpringConfig.class)) {
            // The search rows depend on the signed-in user, so alice must be set before any
            // search.
            context.getBean(DaoContext.class).setSecurityContext(new SecurityContext("alice", Set.of("analysts")));
            // The viewer role's id (2) given as security means everyone may view the record type.
            final short everyoneViews = Roles.RECORD_TYPE_VIEWER.getId().shortValue();
            final RecordTypeDefinition[] recordTypes = {
                new RecordTypeDefinition("orders-uuid", "Orders", "Synced, alice is a viewer",
                    RecordsReplicaDataType.QNAME, true, (short) 0)
                    .addRoleMapEntry(Roles.RECORD_TYPE_VIEWER, Set.of("alice"), Set.of()),
                new RecordTypeDefinition("customers-uuid", "Customers", "Synced, everyone may view",
                    RecordsReplicaDataType.QNAME, true, everyoneViews),
                new RecordTypeDefinition("order-lines-uuid", "Order Lines", "Not synced",
                    new QName("urn:com:torneno:types:records", "Expression"), true, everyoneViews),
                new RecordTypeDefinition(KnownRecordType.USER.getUuid(), "Users", "System record type",
                    RecordsReplicaDataType.QNAME, true, everyoneViews)
            };
            final RecordTypeDefinitionService recordTypeDefinitionService = context.getBean(RecordTypeDefinitionService.class);
            // The platform service is @Transactional, so the rows are committed before any event
            // fires.
            recordTypeDefinitionService.save(recordTypes);
            for (RecordTypeDefinition recordType : recordTypes) {
                recordTypeDefinitionService.fire(RecordTypeDefinitionEventType.CREATE, recordType);
            }
            // With no argument, the empty term is used.
            final String searchTerm = args.length > 0 ? args[0] : "";
            for (Object[] row : context.getBean(ProcessHqRecordTypeService.class).pagingGetAllRecordQueryBox(searchTerm)) {
                // Arrays.toString prints each row in column order, with the uuid at index 1 as the
                // tests read it.
                System.out.println(Arrays.toString(row));
            }
        }
    }
}
