// Stand-in for the platform's role requirement; the platform's authorization aspect is not rebuilt here.
package com.torneno.security.authz.annotation;

import com.torneno.security.authz.SystemRole;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresRole {
    SystemRole[] value();

    boolean allowForSysAdmins();
}
