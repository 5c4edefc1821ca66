// Stand-in for the platform's DAO interface.
package com.torneno.common.persistence;

public interface SpringDao<T, ID> {
    T get(ID id);

    T createOrUpdate(T entity);

    void delete(ID id);
}
