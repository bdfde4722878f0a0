/*
 * Runs Hibernate operations on the session bound to the current context. Every method goes through
 * getSession, so each works only where a current session exists, such as inside a transaction. The
 * two HQL methods share createQuery, which binds the varargs in order to the positional
 * parameters.
 */
package bap.core.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 通用的hibernate数据访问对象，使用当前线程绑定的session
 * 
 */
@Repository
public class BaseDao {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * @return 当前session
	 */
	public Session getSession() {
		// getCurrentSession fails when no session is bound, so callers must run within a
		// transaction or similar context.
		return sessionFactory.getCurrentSession();
	}

	/**
	 * 根据主键获取实体
	 * 
	 * @param clazz
	 *            实体类
	 * @param id
	 *            主键
	 * @return 实体，不存在时为null
	 */
	public <T> T get(Class<T> clazz, Serializable id) {
		return getSession().get(clazz, id);
	}

	/**
	 * 保存实体
	 */
	public void save(Object entity) {
		getSession().save(entity);
	}

	/**
	 * 删除实体
	 */
	public void delete(Object entity) {
		getSession().delete(entity);
	}

	/**
	 * 根据主键删除实体
	 * 
	 * @param clazz
	 *            实体类
	 * @param id
	 *            主键
	 */
	public void delete(Class<?> clazz, Serializable id) {
		// When no row has this id, get returns null and nothing is deleted, so a missing id is
		// silently ignored.
		Object entity = get(clazz, id);
		if (entity != null) {
			delete(entity);
		}
	}

	/**
	 * 按hql查询，参数依次对应hql中的?
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findByHql(String hql, Object... params) {
		return (List<T>) createQuery(hql, params).list();
	}

	/**
	 * 执行无返回结果的hql（update、delete），参数依次对应hql中的?
	 */
	public void execNoResultHql(String hql, Object... params) {
		createQuery(hql, params).executeUpdate();
	}

	private Query createQuery(String hql, Object... params) {
		Query query = getSession().createQuery(hql);
		// params[i] is bound to position i, so the argument order must match the order of the
		// placeholders in the HQL; an empty array binds nothing.
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}
}
