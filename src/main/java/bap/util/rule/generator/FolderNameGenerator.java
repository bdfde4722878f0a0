/*
 * Builds a folder path from a configured root and a name produced by the configured policy, either
 * a formatted current date or the pattern taken literally.
 */
package bap.util.rule.generator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 目录名生成器
 * 
 */
public class FolderNameGenerator {

	private String rootPath;

	private String policy;

	/**
	 * @param rootPath
	 *            根路径
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * @param policy
	 *            生成规则，DateRule：按当前日期生成
	 */
	public void setPolicy(String policy) {
		this.policy = policy;
	}

	/**
	 * 生成目录名：根路径加上按规则生成的名称
	 * 
	 * @param pattern
	 *            DateRule时为日期格式，如yyyy/MM/dd
	 * @return 目录路径
	 */
	public String generateName(String pattern) {
		// With policy "DateRule" and pattern "yyyy/MM/dd", the name is today's date in that form;
		// any other policy, including null, uses the pattern unchanged. The name is then appended
		// to rootPath after File.separator.
		String name = "DateRule".equals(policy) ? new SimpleDateFormat(pattern)
				.format(new Date()) : pattern;
		return rootPath + File.separator + name;
	}
}
