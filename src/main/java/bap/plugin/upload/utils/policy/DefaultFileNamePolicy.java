/*
 * Replaces a file name with the System.nanoTime value and keeps the extension after the last dot,
 * so "report.pdf" becomes "<nanos>.pdf"; that value is not a wall-clock time.
 */
package bap.plugin.upload.utils.policy;

import java.io.File;

/**
 * 默认命名策略，基于纳秒时间戳生成文件名
 *
 */
public class DefaultFileNamePolicy implements FileNamePolicy{

	@Override
	public File reName(File file) {
		String fileName = file.getName();// 文件名
		String path = file.getParent();// 上传目录
		// 后缀名
		String suffixName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ""; // 将会截取出.xxx 形式，无后缀时为空
		long times = System.nanoTime();
		String newFileName = path+"/" + times + suffixName;// 生成新文件名
		File newFile = new File(newFileName);
		return newFile;
	}
}
