/*
 * JPA entity that stores a Process HQ record type: a generated numeric id, a random UUID string
 * set at construction, the uuid of its root record type, an optional record name override and a
 * show-in-data-fabric override. The override is held as a Byte column and converted to and from
 * the ShowInDataFabricOverride enum, so the byte setter and the enum setter write the same field.
 * The linked RecordTypeDefinition is joined by rootRecordTypeUuid against its uuid column, without
 * a database foreign key, and is read only: only setRootRecordTypeUuid changes that column.
 */
package com.torneno.processhqrecord.entities;

import com.torneno.processhqrecord.model.ProcessHqRecordType;
import com.torneno.processhqrecord.model.ShowInDataFabricOverride;
import com.torneno.record.domain.RecordTypeDefinition;

import java.util.UUID;

import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The Process HQ record of a synced record type; its mapping is the table's schema.
 */
@Entity
@Table(name = "process_hq_record_type")
public class ProcessHqRecordTypeEntity implements ProcessHqRecordType {
    /**
     * Filled in by the persistence provider when the row is saved, so it is null on a new entity
     * before then.
     */
    @Id
    @GeneratedValue
    private Long id;
    private String uuid;
    private String rootRecordTypeUuid;
    private Byte showInDataFabricOverrideByte;
    private String recordNameOverride;

    /** The record type whose uuid is rootRecordTypeUuid, read only. */
    @ManyToOne
    @JoinColumn(name = "rootRecordTypeUuid", referencedColumnName = "uuid", insertable = false, updatable = false,
        foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private RecordTypeDefinition recordTypeDefinition;

    /**
     * JPA uses this no-argument constructor for rows it loads, then sets the fields from the
     * columns.
     */
    protected ProcessHqRecordTypeEntity() {
    }

    public ProcessHqRecordTypeEntity(final String rootRecordTypeUuid) {
        this.uuid = UUID.randomUUID().toString();
        this.rootRecordTypeUuid = rootRecordTypeUuid;
        // New entities start with NO_OVERRIDE, stored as that enum's byte.
        setShowInDataFabricOverride(ShowInDataFabricOverride.NO_OVERRIDE);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getRootRecordTypeUuid() {
        return rootRecordTypeUuid;
    }

    @Override
    public void setRootRecordTypeUuid(final String rootRecordTypeUuid) {
        this.rootRecordTypeUuid = rootRecordTypeUuid;
    }

    @Override
    public Byte getShowInDataFabricOverrideByte() {
        return showInDataFabricOverrideByte;
    }

    @Override
    public ShowInDataFabricOverride getShowInDataFabricOverride() {
        return ShowInDataFabricOverride.getOverrideByByte(showInDataFabricOverrideByte);
    }

    @Override
    public void setShowInDataFabricOverrideByte(final Byte showInDataFabricOverrideByte) {
        this.showInDataFabricOverrideByte = showInDataFabricOverrideByte;
    }

    @Override
    public void setShowInDataFabricOverride(final ShowInDataFabricOverride showInDataFabricOverride) {
        // A null argument throws NullPointerException, because getOverrideByte is called on it.
        this.showInDataFabricOverrideByte = showInDataFabricOverride.getOverrideByte();
    }

    @Override
    public void setRecordNameOverride(final String recordNameOverride) {
        this.recordNameOverride = recordNameOverride;
    }

    @Override
    public String getRecordNameOverride() {
        return recordNameOverride;
    }
}
