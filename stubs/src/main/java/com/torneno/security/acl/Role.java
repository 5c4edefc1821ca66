// Stand-in for the platform's role, stored by id in a role map entry.
package com.torneno.security.acl;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Role implements Serializable {
    @Column(name = "role_id")
    private Long id;

    protected Role() {
    }

    public Role(final long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
