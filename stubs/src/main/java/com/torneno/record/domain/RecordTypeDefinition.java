// Stand-in for the platform's record type: a Hibernate entity in the platform's table, with its role map.
package com.torneno.record.domain;

import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.type.refs.RecordsReplicaDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.namespace.QName;

@Entity
@Table(name = "record_type_definition")
public class RecordTypeDefinition implements SupportsReadOnlyReplicatedRecordType, Serializable {
    /** The record type roles, from strongest to weakest. */
    public static final List<Role> ALL_ROLES = List.of(
        Roles.RECORD_TYPE_ADMINISTRATOR, Roles.RECORD_TYPE_EDITOR, Roles.RECORD_TYPE_VIEWER, Roles.RECORD_TYPE_DENIED);

    @Id
    @GeneratedValue
    private Long id;
    @Column(unique = true)
    private String uuid;
    private String pluralName;
    private String description;
    private String sourceTypeStr;
    private boolean isVisibleInDataFabric;
    /** The id of the role that everyone has, 0 for none; a higher value grants every role up to it. */
    private short security;
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "record_type_id")
    private List<RoleMapEntry> roleMapEntries = new ArrayList<>();

    protected RecordTypeDefinition() {
    }

    public RecordTypeDefinition(final String uuid, final String pluralName, final String description,
                                final QName sourceType, final boolean isVisibleInDataFabric, final short security) {
        this.uuid = uuid;
        this.pluralName = pluralName;
        this.description = description;
        this.sourceTypeStr = sourceType.toString();
        this.isVisibleInDataFabric = isVisibleInDataFabric;
        this.security = security;
    }

    public RecordTypeDefinition addRoleMapEntry(final Role role, final Set<String> usernames, final Set<String> groupUuids) {
        final RoleMapEntry entry = new RoleMapEntry();
        entry.role = role;
        usernames.forEach(username -> entry.users.add(new User(username)));
        groupUuids.forEach(groupUuid -> entry.groups.add(new Group(groupUuid)));
        roleMapEntries.add(entry);
        return this;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean getIsReplicaEnabled() {
        return RecordsReplicaDataType.QNAME.equals(QName.valueOf(sourceTypeStr));
    }

    @Entity
    @Table(name = "role_map_entry")
    public static class RoleMapEntry implements Serializable {
        @Id
        @GeneratedValue
        private Long id;
        @Embedded
        private Role role;
        @OneToMany(cascade = CascadeType.ALL)
        @JoinColumn(name = "role_map_entry_id")
        private Set<User> users = new HashSet<>();
        @OneToMany(cascade = CascadeType.ALL)
        @JoinColumn(name = "role_map_entry_id")
        private Set<Group> groups = new HashSet<>();
    }

    @Entity
    @Table(name = "role_map_user")
    public static class User implements Serializable {
        @Id
        @GeneratedValue
        private Long id;
        private String username;

        protected User() {
        }

        User(final String username) {
            this.username = username;
        }
    }

    @Entity
    @Table(name = "role_map_group")
    public static class Group implements Serializable {
        @Id
        @GeneratedValue
        private Long id;
        private String uuid;

        protected Group() {
        }

        Group(final String uuid) {
            this.uuid = uuid;
        }
    }
}
