/*
 * Abstract base for controllers that gives each subclass the shared, Spring-injected BaseDao.
 */
package bap.core.controller;

import bap.core.dao.BaseDao;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制器基类
 * 
 */
public abstract class BaseController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected BaseDao baseDao;
}
