package bap.plugin.upload.utils.policy;

import java.io.File;

/**
 * 命名策略
 *
 */
public interface FileNamePolicy {

	/**
	 * 重命名文件
	 */
	 File reName(File file);

}
