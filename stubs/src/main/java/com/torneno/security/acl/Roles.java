// Stand-in for the platform's record type roles, from strongest to weakest.
package com.torneno.security.acl;

public final class Roles {
    public static final Role RECORD_TYPE_ADMINISTRATOR = new Role(1);
    public static final Role RECORD_TYPE_EDITOR = new Role(2);
    public static final Role RECORD_TYPE_VIEWER = new Role(3);
    public static final Role RECORD_TYPE_DENIED = new Role(4);

    private Roles() {
    }
}
