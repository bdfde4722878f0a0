/*
 * Abstract base for services, giving subclasses the injected BaseDao.
 */
package bap.core.service;

import bap.core.dao.BaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * service基类，事务由配置加在service包的公共方法上
 * 
 */
public abstract class BaseService {

	@Autowired
	protected BaseDao baseDao;
}
