// Stand-in for the platform's source type of synced ("records replica") record types.
package com.torneno.type.refs;

import javax.xml.namespace.QName;

public final class RecordsReplicaDataType {
    public static final QName QNAME = new QName("urn:com:torneno:types:records", "RecordsReplica");

    private RecordsReplicaDataType() {
    }
}
