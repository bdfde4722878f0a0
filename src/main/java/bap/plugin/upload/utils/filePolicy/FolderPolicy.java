/*
 * Maps a folder policy code to a directory under rootPath and creates it: "0" uses rootPath
 * itself, while "1" to "3" ask FolderNameGenerator, with the DateRule policy, for a year,
 * year/month or year/month/day path.
 */
package bap.plugin.upload.utils.filePolicy;

import bap.util.file.FileUtil;
import bap.util.rule.generator.FolderNameGenerator;

import java.io.File;

/**
 * @ClassName: FolderPolicy
 * @Description: 命名策略
 */
public class FolderPolicy {
	/**
	 * 根据命名策略获得目录的生成策略
	 * @param folderPolicy 命名策略参数 0：文件直接放在文件服务器根路径下 1：文件按照年份进行目录嵌套 2：文件按照年份+月份进行目录嵌套 3：文件按照年份+月份+日进行目录嵌套
	 * @param rootPath 文件服务器根路径
	 * @return File
	 */
	public static File generateFolderByPolicy(String folderPolicy , String rootPath ){
		String path = "";
		FolderNameGenerator generator = new FolderNameGenerator();
		generator.setRootPath(rootPath);
		// The code is trimmed, so " 2 " counts as "2"; any other value throws before a folder is
		// created.
		if(folderPolicy.trim().equals("0") ){
			path = rootPath;
		}else if(folderPolicy.trim().equals("1") ){
			generator.setPolicy("DateRule");
			path = generator.generateName("yyyy");
		}else if(folderPolicy.trim().equals("2") ){
			generator.setPolicy("DateRule");
			path = generator.generateName("yyyy" + File.separator + "MM");
		}else if(folderPolicy.trim().equals("3") ){
			generator.setPolicy("DateRule");
			path = generator.generateName("yyyy" + File.separator + "MM" + File.separator + "dd");
		}else{
			throw new RuntimeException("无此命名策略，请重新设置!");
		}
		// saveFile2Disk turns this File back into an absolute path to find where to write.
		return FileUtil.createFolder(path);
	}
}
