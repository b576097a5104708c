/*
 * Generic data-access contract for one entity type, covering saves, id lookup, HQL lists, paging,
 * counting, bulk HQL writes and native SQL mapped to an entity.
 */
package com.ixnetro.core.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通用 DAO 接口，HQL 以命名参数传值
 */
public interface BaseDaoI<T> {

	Serializable save(T o);

	void saveOrUpdate(T o);

	T get(Class<T> c, Serializable id);

	List<T> find(String hql, Map<String, Object> params);

	/**分页查询，page 从1开始*/
	List<T> find(String hql, Map<String, Object> params, int page, int rows);

	Long count(String hql, Map<String, Object> params);

	int executeHql(String hql, Map<String, Object> params);

	/**原生 SQL 查询，结果映射为实体 c*/
	List<T> findEntityBySql(String sql, Map<String, Object> params, Class<T> c);
}
