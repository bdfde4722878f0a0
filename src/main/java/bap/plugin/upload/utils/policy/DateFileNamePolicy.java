/*
 * Replaces a file name with the current local time, to the second, and keeps the extension after
 * the last dot, so "a.tar.gz" becomes "yyyyMMddHHmmss.gz".
 */
package bap.plugin.upload.utils.policy;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基于时间戳的命名策略
 *
 */
public class DateFileNamePolicy implements FileNamePolicy {

	@Override
	public File reName(File file) {
		String fileName = file.getName();// 文件名
		String path = file.getParent();// 上传目录
		// 后缀名
		String suffixName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";// 返回数据为 .xxx，无后缀时为空
		// Two calls in the same second produce the same name; FileUploadUtils.reName then adds a
		// "(1)" counter on disk.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); //设置日期格式
		Date date = new Date(System.currentTimeMillis()); // 获取当前时间
		String newName = df.format(date); // 格式化当前时间
		String newFileName = path+"/" + newName + suffixName;// 生成新文件名
		File newFile = new File(newFileName);
		return newFile;
	}

}
