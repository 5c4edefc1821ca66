// Stand-in for the platform's DaoContext: the Hibernate SessionFactory and the signed-in user's SecurityContext.
package com.torneno.rdbms.hb;

import com.torneno.security.auth.SecurityContext;

import org.hibernate.SessionFactory;

public class DaoContext {
    private final SessionFactory sessionFactory;
    private SecurityContext securityContext;

    public DaoContext(final SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(final SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
