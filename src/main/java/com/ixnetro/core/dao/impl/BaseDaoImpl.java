/*
 * Hibernate implementation of the generic DAO in which every method works on the SessionFactory's
 * current session, which exists only while one is bound to the calling context, as inside a
 * Spring-managed transaction. All HQL goes through createQuery, where setProperties binds map
 * values to the query's named parameters by key.
 */
package com.ixnetro.core.dao.impl;

import com.ixnetro.core.dao.BaseDaoI;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 通用 DAO 的 Hibernate 实现，注入到每个 BaseDaoI 字段；在服务层事务中使用当前 Session
 */
@Repository("baseDao")
@SuppressWarnings("unchecked")
public class BaseDaoImpl<T> implements BaseDaoI<T> {

	@Autowired
	private SessionFactory sessionFactory;

	private Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	private Query<T> createQuery(String hql, Map<String, Object> params) {
		return getCurrentSession().createQuery(hql).setProperties(params);
	}

	@Override
	public Serializable save(T o) {
		// Returns the generated identifier; with IDENTITY ids the insert runs at once to obtain
		// it.
		return getCurrentSession().save(o);
	}

	@Override
	public void saveOrUpdate(T o) {
		getCurrentSession().saveOrUpdate(o);
	}

	@Override
	public T get(Class<T> c, Serializable id) {
		return getCurrentSession().get(c, id);
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params) {
		return createQuery(hql, params).list();
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params, int page, int rows) {
		// The offset is (page - 1) * rows: page 3 with 10 rows skips 20 and returns at most 10.
		return createQuery(hql, params).setFirstResult((page - 1) * rows).setMaxResults(rows).list();
	}

	@Override
	public Long count(String hql, Map<String, Object> params) {
		// uniqueResult gives null for no row and throws when more than one comes back, so the HQL
		// must select a single count.
		return (Long) createQuery(hql, params).uniqueResult();
	}

	@Override
	public int executeHql(String hql, Map<String, Object> params) {
		// Returns the affected row count; bulk writes bypass the session, so entities already
		// loaded here keep their old field values.
		return createQuery(hql, params).executeUpdate();
	}

	@Override
	public List<T> findEntityBySql(String sql, Map<String, Object> params, Class<T> c) {
		return getCurrentSession().createNativeQuery(sql, c).setProperties(params).list();
	}
}
