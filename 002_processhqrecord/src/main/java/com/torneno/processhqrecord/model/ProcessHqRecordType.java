/*
 * Declares the accessors for a record type's id, uuid, root record type uuid, display name
 * override and data-fabric visibility override, which can be set either as the enum or as its byte
 * code.
 */
package com.torneno.processhqrecord.model;

public interface ProcessHqRecordType {
    Long getId();
    void setId(Long id);

    String getUuid();
    void setUuid(String uuid);

    String getRootRecordTypeUuid();
    void setRootRecordTypeUuid(String rootRecordTypeUuid);

    Byte getShowInDataFabricOverrideByte();
    ShowInDataFabricOverride getShowInDataFabricOverride();

    void setShowInDataFabricOverrideByte(Byte showInDataFabricOverrideByte);
    void setShowInDataFabricOverride(ShowInDataFabricOverride showInDataFabricOverride);

    void setRecordNameOverride(String recordNameOverride);
    String getRecordNameOverride();

}
