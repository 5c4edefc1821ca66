// Stand-in for the platform's authorization marker; the platform's authorization aspect is not rebuilt here.
package com.torneno.security.authz.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AuthzTargetInterface {
}
