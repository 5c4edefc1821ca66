// Stand-in for the platform's data-source aspect: only its annotation; the aspect is not rebuilt here.
package com.torneno.security.user.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class EnsureCurrentUserIsInPrimaryDataSourceAspect {
    private EnsureCurrentUserIsInPrimaryDataSourceAspect() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface RequiresCurrentUserInPrimaryDataSource {
    }
}
