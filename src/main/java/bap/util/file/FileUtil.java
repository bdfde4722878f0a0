package bap.util.file;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public class FileUtil {

	/**
	 * 创建目录（含上级目录）
	 * 
	 * @param path
	 *            目录路径
	 * @return 目录
	 */
	public static File createFolder(String path) {
		File folder = new File(path);
		// An existing folder is fine: mkdirs then does nothing and the same File is returned.
		folder.mkdirs();
		return folder;
	}
}
