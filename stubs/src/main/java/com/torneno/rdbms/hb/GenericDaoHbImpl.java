// Stand-in for the platform's Hibernate DAO base class, working on the current transaction's session.
package com.torneno.rdbms.hb;

import com.torneno.common.persistence.SpringDao;
import com.torneno.security.auth.SecurityContext;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public abstract class GenericDaoHbImpl<T, ID extends Serializable> implements SpringDao<T, ID> {
    private final DaoContext daoContext;

    protected GenericDaoHbImpl(final DaoContext daoContext) {
        this.daoContext = daoContext;
    }

    public abstract Class<T> getEntityClass();

    protected String getEntityName() {
        return getEntityClass().getName();
    }

    protected Session getSession() {
        return daoContext.getSessionFactory().getCurrentSession();
    }

    protected SecurityContext getSecurityContext() {
        return daoContext.getSecurityContext();
    }

    @Override
    public T get(final ID id) {
        return getSession().get(getEntityClass(), id);
    }

    public List<T> getAll() {
        return getSession().createCriteria(getEntityName()).list();
    }

    public List<T> getByUuid(final Set<String> uuids) {
        return getSession().createCriteria(getEntityName()).add(Restrictions.in("uuid", uuids)).list();
    }

    @Override
    public T createOrUpdate(final T entity) {
        // merge, so that a detached entity whose row this session already holds is saved too
        return (T) getSession().merge(entity);
    }

    @Override
    public void delete(final ID id) {
        getSession().delete(getSession().load(getEntityClass(), id));
    }

    public void delete(final Set<ID> ids) {
        ids.forEach(this::delete);
    }

    public void deleteAll() {
        getAll().forEach(getSession()::delete);
    }
}
