// Stand-in for the platform's security context: the signed-in user's name and group uuids.
package com.torneno.security.auth;

import java.util.Set;

public class SecurityContext {
    private final String name;
    private final Set<String> memberGroupUuids;

    public SecurityContext(final String name, final Set<String> memberGroupUuids) {
        this.name = name;
        this.memberGroupUuids = memberGroupUuids;
    }

    public String getName() {
        return name;
    }

    public Set<String> getMemberGroupUuids() {
        return memberGroupUuids;
    }
}
