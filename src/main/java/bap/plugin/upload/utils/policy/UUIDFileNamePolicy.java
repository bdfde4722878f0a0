/*
 * Replaces a file name with a random UUID string and keeps the extension after the last dot, so
 * "photo.JPG" becomes a 36-character UUID followed by ".JPG".
 */
package bap.plugin.upload.utils.policy;

import java.io.File;
import java.util.UUID;

/**
 * 基于UUID的命名策略
 *
 */
public class UUIDFileNamePolicy implements FileNamePolicy {

	@Override
	public File reName(File file) {
		String fileName = file.getName();// 文件名
		String path = file.getParent();// 上传目录
		// 后缀名
		String suffixName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";// 返回数据为 .xxx，无后缀时为空
		UUID uuid = UUID.randomUUID();
		String newFileName = path+"/" + uuid.toString() + suffixName;// 生成新文件名
		File newFile = new File(newFileName);
		return newFile;
	}

}
