package bap.plugin.upload.utils;

/**
 * 命名策略类型
 *
 */
public enum NamePolicyType {
	/**
	 * 默认策略
	 */
	DEFAULT,
	
	/**
	 * 基于时间戳的命名策略
	 */
	DATE,  
	
	/**
	 * 基于uuid的命名策略
	 */
	UUID,
}
