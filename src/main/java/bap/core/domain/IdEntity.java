/*
 * Mapped superclass that gives each entity a 32-character string key, which Hibernate's uuid
 * generator fills on save; there is no setter, so the id stays null until the entity is saved.
 */
package bap.core.domain;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类，主键为保存时生成的32位uuid
 * 
 */
@MappedSuperclass
public abstract class IdEntity {

	/* 主键 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(length = 32)
	private String id;

	/**
	 * @return 主键
	 */
	public String getId() {
		return id;
	}
}
