// Stand-in for the platform's record type roles, from strongest to weakest; a stronger role has a higher id.
package com.torneno.security.acl;

public final class Roles {
    public static final Role RECORD_TYPE_ADMINISTRATOR = new Role(4);
    public static final Role RECORD_TYPE_EDITOR = new Role(3);
    public static final Role RECORD_TYPE_VIEWER = new Role(2);
    public static final Role RECORD_TYPE_DENIED = new Role(1);

    private Roles() {
    }
}
