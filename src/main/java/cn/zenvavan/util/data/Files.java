/*
 * Static file-system helpers for checking, copying, deleting, sizing, reading and writing files
 * and directory trees, plus path-string utilities and free-disk-space lookup. A static initializer
 * reads the "os.name" system property once into OS. OS then picks between the Windows "dir" and
 * Unix "df" parsers, and decides how getFile treats a leading "/". Reads and copies swallow
 * failures and return null, false or an empty Properties; the byte-array writer prints its
 * exception and returns instead of throwing. openProcessStream ties a child process's lifetime to
 * its reader, so closing the reader ends the process.
 */
package cn.zenvavan.util.data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 文件操作
 * 
 */
public final class Files {

	/**
	 * Characters that repairFileName replaces and checkFileName reports: double quote, apostrophe,
	 * slash, question mark, asterisk, angle brackets, bar and colon.
	 */
	static final String FILE_NO = "\"'/?*<>|:";
	/**
	 * Byte thresholds used by size2str: 2^30, 2^10 and 2^20.
	 */
	private static final long G = 1073741824L;
	private static final long K = 1024L;
	private static final long M = 1048576L;
	// 操作系统
	private static final int WINDOWS = 1; // 视窗系统
	private static final int UNIX = 2; // unix或linux系统
	private static final int OTHER = 0; // 未知的操作系统
	private static final int OS;
	static {
		// Stays OTHER if the property is absent (the null toLowerCase throws and is caught) or
		// names no known system.
		int i = OTHER;
		try {
			// Matching is by substring on the lower-cased name, so "Windows 10" and "Mac OS X"
			// both match their checks.
			String s = System.getProperty("os.name").toLowerCase();
			if (s.indexOf("windows") >= 0)
				i = WINDOWS;
			else if ((s.indexOf("linux") >= 0) || // Linux
					(s.indexOf("sun os") != -1) || // SunOS
					(s.indexOf("sunos") != -1) || // SunOS
					(s.indexOf("solaris") != -1) || // Solaris
					(s.indexOf("mpe/ix") != -1) || // MPE/iX
					(s.indexOf("hp-ux") != -1) || // HP-UX
					(s.indexOf("aix") != -1) || // AIX
					(s.indexOf("freebsd") != -1) || // FreeBSD
					(s.indexOf("irix") != -1) || // Irix
					(s.indexOf("digital unix") != -1) || // Digital UNIX
					(s.indexOf("unix") != -1) || // UNIX
					(s.indexOf("mac os x") >= 0)) // Mac OS X
				i = UNIX;
		} catch (Exception e) {
		}
		OS = i;
	}

	/**
	 * Only static members are reachable from outside, because no instance can be created outside
	 * this class.
	 */
	private Files() {
	}

	/**
	 * 检查有效目录
	 * 
	 * @param dir
	 * @return
	 */
	public static File checkDir(String dir) {
		// Throws rather than returning null, so callers get a File that existed as a directory
		// when checked.
		File d = new File(dir);
		if (!d.exists())
			throw new RuntimeException("文件" + dir + "不存在！");
		if (!d.isDirectory())
			throw new RuntimeException("文件" + dir + "不是有效的目录！");
		return d;
	}

	/**
	 * 检查有效文件
	 * 
	 * @param dir
	 * @return
	 */
	public static File checkFile(String dir) {
		// Same checks as checkDir, but requires a regular file.
		File d = new File(dir);
		if (!d.exists())
			throw new RuntimeException("文件" + dir + "不存在！");
		if (!d.isFile())
			throw new RuntimeException("文件" + dir + "不是有效的文件！");
		return d;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean copy(File src, File dest) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			// Opening dest truncates any existing content before copying starts.
			out = new FileOutputStream(dest);
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read reports end of stream.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (Exception ex) {
			// Any failure gives false; the finally block still closes both streams, and a partly
			// written dest may remain.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

	/** 删除文件 */
	public static void delete(File dir) {
		if (!dir.exists())
			return;
		// Children are removed depth-first before the parent, because File.delete only removes
		// empty directories.
		if (dir.isDirectory())
			for (File file : dir.listFiles())
				if (file.isFile())
					file.delete();
				else
					delete(file);
		dir.delete();
	}

	/** 删除文件 */
	public static void deleteOnExit(File dir) {
		if (!dir.exists())
			return;
		// Registers each file and subdirectory for deletion at JVM exit; nothing is removed
		// immediately.
		if (dir.isDirectory())
			for (File file : dir.listFiles())
				if (file.isFile())
					file.deleteOnExit();
				else
					deleteOnExit(file);
		dir.deleteOnExit();
	}

	/**
	 * 在多个目录里查找文件
	 * 
	 * @param name
	 *            文件名
	 * @param dirs
	 *            目录列表
	 * @return
	 */
	public static String findFile(String name, String[] dirs) {
		// Directories are tried in array order, and the first one where the joined path exists
		// wins.
		for (String dir : dirs) {
			String newName = getFile(dir, name);
			if (newName != null) {
				File newFile = new File(newName);
				if (newFile.exists()) {
					try {
						// The canonical form resolves "." and ".." segments; it falls back to the
						// absolute path when that lookup fails.
						return newFile.getCanonicalPath();
					} catch (IOException ex) {
						return newFile.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取磁盘可用空间
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public static long freeSpaceOS(String path) throws IOException {
		if (path == null) {
			throw new IllegalArgumentException("Path must not be empty");
		}
		// Dispatches on the OS value fixed at class load; Unix is queried without the "-k" flag.
		switch (OS) {
		case OTHER:
			throw new IllegalStateException("Unsupported operating system");
		case WINDOWS:
			return freeSpaceWindows(path);
		case UNIX:
			return freeSpaceUnix(path, false);
		default:
			throw new IllegalStateException("Exception caught when determining operating system");
		}
	}

	/**
	 * get free space on linux/sunos.
	 * */
	@SuppressWarnings("deprecation")
	private static long freeSpaceUnix(String path, boolean kb)
			throws IOException {
		String flags = null;
		if (path.length() == 0) {
			throw new IllegalArgumentException("Path must not be empty");
		}
		// With kb set, "-k" goes between "df" and the path; the only caller here passes false.
		if (kb) {
			flags = "-k";
		}
		String[] cmdAttribs = (flags == null) ? new String[] { "df", path }
				: new String[] { "df", flags, path };

		// perform the command, asking for up to 3 lines (header, interesting,
		// overflow)
		BufferedReader in = null;
		final long result;
		try {
			in = openProcessStream(cmdAttribs);
			// The first line is df's header; the second normally holds the data.
			String line1 = in.readLine();
			String line2 = in.readLine();
			String line3 = in.readLine();
			if (line2 == null) {
				throw new IOException("Command line 'df' did not return info as expected "
						+ "for path '" + path + "'- response on first line was "
						+ "'" + line1 + "'");
			}
			line2 = line2.trim();

			// Now, we tokenize the string.
			StringTokenizer tok = new StringTokenizer(line2, " ");
			if (tok.countTokens() < 4) {
				// could be long Filesystem, thus data on third line
				if (tok.countTokens() == 1 && line3 != null) {
					line3 = line3.trim();
					tok = new StringTokenizer(line3, " ");
				} else {
					throw new IOException(
							"Command line 'df' did not return data as expected"
									+ " for path '" + path
									+ "'- check path is valid");
				}
			} else {
				tok.nextToken(); // Ignore Filesystem
			}
			tok.nextToken(); // Ignore 1k-blocks
			tok.nextToken(); // Ignore Used
			// The fourth column, after name, total and used, is taken as the free amount in df's
			// own units.
			String freeSpace = tok.nextToken();
			try {
				result = Long.parseLong(freeSpace);
			} catch (NumberFormatException nfe) {
				throw new IOException(
						"Command line 'df' did not return numeric data as expected"
								+ " for path '" + path
								+ "'- check path is valid");
			}
		} finally {
			if (in != null)
				in.close();
		}

		// A negative parsed value is treated as "not found".
		if (result >= 0) {
			return result;
		}
		throw new IOException("Command line 'df' did not find free space in response"
				+ " for path '" + path + "'- check path is valid");
	}

	/**
	 * get free space on Windows.
	 * */
	private static long freeSpaceWindows(String path) throws IOException {
		// "C:\\data" becomes "C:", so dir reports on the drive root. Shorter strings, and paths
		// with no colon at index 1, pass through unchanged.
		path = path.length() > 2 && path.charAt(1) == ':' ? path.substring(0,
				2) : path;
		// build and run the 'dir' command
		if (path.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Path must not contain quotes");
		}
		String[] cmdAttribs = new String[] { "cmd.exe", "/C",
				"dir /-c " + (path.length() == 0 ? "" : "\"" + path + "\"") };

		BufferedReader in = null;
		ArrayList<String> lines = new ArrayList<String>();
		try {
			in = openProcessStream(cmdAttribs);
			String line = in.readLine();
			while (line != null) {
				// Lines are lower-cased and trimmed while being buffered, so the scan below sees
				// no padding.
				line = line.toLowerCase().trim();
				lines.add(line);
				line = in.readLine();
			}
		} finally {
			if (in != null)
				in.close();
		}

		if (lines.size() == 0) {
			// the command produced no output
			throw new IOException("Command line 'dir /c' did not return any info "
					+ "for command '" + cmdAttribs[2] + "'");
		}

		// search for the dir info
		for (int i = lines.size() - 1; i > 0; i--) {
			String line = lines.get(i);
			if (line.length() <= 0) {
				continue;
			}
			int m = 0;
			// m becomes one past the last digit on the line.
			for (int j = line.length() - 1; j >= 0; j--) {
				char ch = line.charAt(j);
				if (Character.isDigit(ch)) {
					m = j + 1;
					break;
				}
			}
			int k = 0;
			// k walks left from m over digits, commas and dots, stopping after the first other
			// character. For "2 dir(s)  1,234,567 bytes free", k and m bracket "1,234,567".
			for (int j = m - 1; j >= 0; j--) {
				char ch = line.charAt(j);
				if (!Character.isDigit(ch) && ch != ',' && ch != '.') {
					k = j + 1;
					break;
				}
			}
			// found and extract free space
			StringBuffer buf = new StringBuffer(line.substring(k, m));
			// Group separators are removed, with j stepped back after each delete so the next
			// character is not skipped; "1,234,567" parses as 1234567.
			for (int j = 0; j < buf.length(); j++) {
				char ch = buf.charAt(j);
				if (ch == ',' || ch == '.') {
					buf.deleteCharAt(j--);
				}
			}
			return Long.parseLong(buf.toString());
		}

		throw new IOException("Command line 'dir /c' did not return info as expected "
				+ "for path '" + path + "'- check path is valid");
	}

	/**
	 * 返回文件标准路径的对象
	 * 
	 * @param fileName
	 * @return
	 */
	public static File getCanonicalFile(String fileName) {
		File file = new File(fileName);
		try {
			// Canonical resolution can hit the disk and fail; the absolute file is the fallback.
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	/**
	 * 返回文件的扩展名
	 * 
	 * @param file
	 * @return
	 */
	public static String getExtension(final File file) {
		String ext = null;
		String name = file.getName();
		// The extension keeps its dot: "a.tar.gz" gives ".gz", and a name with no dot gives "".
		int pos = name.lastIndexOf('.');

		if (pos < 0)
			ext = "";
		else
			ext = name.substring(pos);
		return ext;
	}

	/**
	 * //返回完整文件名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFile(String dir, String fileName) {
		if (fileName == null)
			return null;
		// A drive-letter name such as "C:x" is returned as is and dir is ignored.
		if (fileName.length() >= 2 && fileName.charAt(1) == ':')
			return fileName;
		// On Windows a rooted name borrows the drive from dir: dir "D:/work" with "/a.txt" gives
		// "D:/a.txt". Elsewhere it is already absolute.
		if (fileName.startsWith("/"))
			return OS != WINDOWS ? fileName : (dir.substring(0, 2) + fileName);
		return dir + "/" + fileName;
	}

	/**
	 * 返回文件名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileName(String fileName) {
		// Backslashes are treated as separators too, so "a\\b.txt" gives "b.txt".
		fileName = fileName.replace('\\', '/');
		int p = fileName.lastIndexOf('/');
		if (p < 0)
			return fileName;
		return fileName.substring(p + 1);
	}

	/**
	 * 返回文件标准路径
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFullPath(String fileName) {
		File file = new File(fileName);
		try {
			return file.getCanonicalPath();
		} catch (IOException ex) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * 返回不带扩展名的文件名
	 * 
	 * @param file
	 * @return
	 */
	public static String getNameUnincudeExt(final File file) {
		String ext = null;
		String name = file.getName();
		// "a.tar.gz" gives "a.tar", and ".bashrc" gives "" because its dot is at position 0.
		int pos = name.lastIndexOf('.');

		if (pos < 0)
			ext = name;
		else
			ext = name.substring(0, pos);
		return ext;
	}

	public static String getRelativePath(String base, String file) {
		// Double backslashes are collapsed first, then single ones converted, so both forms become
		// one "/".
		base = base.replace("\\\\", "/");
		file = file.replace("\\\\", "/");
		base = base.replace("\\", "/");
		file = file.replace("\\", "/");

		String[] paths_base = base.split("/");
		String[] paths_file = file.split("/");
		int i;
		// i ends at the first segment where the two paths differ.
		for (i = 0; (i < paths_base.length) && (i < paths_file.length); i++)
			if (paths_base[i].equals(paths_file[i]) == false)
				break;
		StringBuilder s = new StringBuilder();
		// The last segment of base is treated as a file name, so it adds no "../". Base
		// "a/b/c.txt" and file "a/d/e.txt" give "../d/e.txt".
		for (int j = i; j < paths_base.length - 1; j++)
			s.append("../");
		for (int j = i; j < paths_file.length - 1; j++)
			s.append(paths_file[j] + "/");
		// The file's last segment is always appended, even when every segment matched.
		s.append(paths_file[paths_file.length - 1]);
		return s.toString();
	}

	/**
	 * 返回简短版文件名
	 * 
	 * @param dir
	 *            dir/dir1/filename
	 * @return
	 */
	public static String getShortFilePath(String dir) {
		dir = dir.replace('\\', '/');
		// Keeps the first directory and the final name around an ellipsis: "dir/dir1/dir2/file"
		// becomes "dir/…/file". A path with one slash or none is returned unchanged.
		int p = dir.indexOf("/");
		if (p < 0)
			return dir;
		int p2 = dir.lastIndexOf("/");
		if (p2 < 0 || p >= p2)
			return dir;
		return dir.substring(0, p + 1) + "…" + dir.substring(p2);
	}

	private static String getString(byte[] bs, String charset) {
		if (bs == null)
			return null;
		try {
			// A null charset decodes with the platform default; an unknown charset name yields
			// null instead of throwing.
			return charset == null ? new String(bs) : new String(bs, charset);
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
	}

	public static boolean isExtension(final String fileName,
			final String[] extensions) {
		if ((fileName == null) || (extensions == null)
				|| (extensions.length <= 0))
			return false;
		// Uses the String overload, so entries must include the dot, such as ".txt", and matching
		// is case-sensitive.
		String ext = getExtension(fileName);
		for (String extension : extensions)
			if (ext.equals(extension))
				return true;
		return false;
	}

	/** 打开进程流 */
	private static BufferedReader openProcessStream(String[] cmdAttribs)
			throws IOException {
		// build command
		final Process proc;
		BufferedReader in = null;
		proc = Runtime.getRuntime().exec(cmdAttribs);
		in = new BufferedReader(new InputStreamReader(proc.getInputStream())) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
					proc.getErrorStream().close();
					proc.getOutputStream().close();
				} finally {
					proc.destroy();
				}
			}
		};
		return in;
	}

	/** 读取目录文件的缓存 */
	public static HashMap<String, byte[]> read(File dir,
			HashMap<String, byte[]> cache, String pkgPath) {
		// Passing null starts a new map; the same map is filled through the recursion and
		// returned.
		if (cache == null)
			cache = new HashMap<String, byte[]>();
		String name = dir.getName();
		// Hidden or dot-named entries are skipped, including a skipped root, which then adds
		// nothing.
		if (dir.isHidden() || name.startsWith("."))
			return cache;
		if (dir.isDirectory()) {
			for (File fl : dir.listFiles()) {
				String fn = getFileName(fl.getAbsolutePath());
				String pp = fn;
				// Keys are built from pkgPath joined by "/". With "" at the top, a root's child
				// "x.txt" is keyed "x.txt" and the root's own name is left out.
				if (pkgPath.length() > 0)
					pp = pkgPath + "/" + fn;
				read(fl, cache, pp);
			}
		} else {
			// readFile returns null on failure, so a key can map to null.
			cache.put(pkgPath, readFile(dir));
		}
		return cache;
	}

	/**
	 * 读取文件的字节数据
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] readFile(File file) {
		System.out.println("readFile file:" + file);
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is sized by its length cast to int, so this path expects files under
			// 2 GB.
			int s = (int) file.length();
			byte[] bs = new byte[s];
			int n = 0;
			while (n < s) {
				int count = in.read(bs, n, s - n);
				// If the stream ends early, the loop stops and the unread tail of the array stays
				// zero.
				if (count <= 0)
					break;
				n += count;
			}
			return bs;
		} catch (Exception ex) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 读取文件（递归）的字节数据
	 * 
	 * @param file
	 * @param cacheContent
	 * @return
	 */
	public static HashMap<String, byte[]> readFiles(File file, int len,
			HashMap<String, byte[]> cacheContent) {
		if (cacheContent == null)
			cacheContent = new HashMap<String, byte[]>();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File file2 : files)
				readFiles(file2, len, cacheContent);
		} else {
			// The key is the path with its first len characters dropped: with root "data" and len
			// 5, "data/x.txt" is keyed "x.txt".
			cacheContent.put(file.getPath().substring(len), readFile(file));
		}
		return cacheContent;
	}

	/**
	 * 读取配置文件
	 * 
	 * @param file
	 * @return
	 */
	public static Properties readProperties(File file) {
		Properties mark = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Load failures are ignored, so a missing or unreadable file yields an empty
			// Properties.
			mark.load(in);
		} catch (Exception e) {
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		return mark;
	}

	/** 文件重命名 */
	public static boolean renameTo(String src, String dest) {
		File destFile = new File(dest);
		// The target is deleted first so the rename does not meet an existing file; if the rename
		// then fails, the old target is already gone.
		destFile.delete();
		return new File(src).renameTo(destFile);
	}

	/** 修复文件名 */
	public static String repairFileName(String n, char p) {
		StringBuilder s = new StringBuilder();
		for (int i = 0, l = n.length(); i < l; i++) {
			char c = n.charAt(i);
			// Each forbidden character is replaced one-for-one by p, so the length is unchanged.
			if (FILE_NO.indexOf(c) >= 0)
				s.append(p);
			else
				s.append(c);
		}
		return s.toString();
	}

	/** 获取指定目录的大小 */
	public static long size(File dir) {
		if (!dir.exists())
			return 0;
		// Sums regular-file lengths recursively; directory entries add nothing of their own, and a
		// missing path counts 0.
		if (dir.isDirectory()) {
			long s = 0l;
			for (File file : dir.listFiles())
				s += size(file);
			return s;
		}
		return dir.length();
	}

	/** 大小转字符串 */
	public static String size2str(long n) {
		String s = "B";
		// Comparisons are strict and division truncates: 1024 gives "1024B", 1536 gives "1K", and
		// 3,000,000 gives "2M".
		if (n > G) {
			n = n / G;
			s = "G";
		} else if (n > M) {
			n = n / M;
			s = "M";
		} else if (n > K) {
			n = n / K;
			s = "K";
		}
		return "" + n + s;
	}

	/** 确保目录存在，并且是空目录 */
	public static File sureEmptyDir(String dirName) {
		File dir = new File(dirName);
		// 删除目录及其子目录
		Files.delete(dir);
		// 创建目录
		dir.mkdirs();
		return dir;
	}

	/**
	 * 等待文件生成
	 * 
	 * @param file
	 * @param time
	 * @return
	 */
	public static boolean waitFor(File file, int time) {
		int countTime = 0;
		int timeOut = 10;
		// number of completed one-second rounds
		int rounds = 0;
		// Polls every 100 ms. countTime is checked before it increments, so each round spans 11
		// sleeps (about 1.1 s). rounds is compared before its increment, so false comes on round
		// time+2; time 0 gives about 2.2 s.
		while (true) {
			try {
				if (file.exists())
					return true;
				if (countTime++ >= timeOut) {
					countTime = 0;
					if (rounds++ > time) {
						return false;
					}
				}
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			} catch (Exception ex) {
				break;
			}
		}
		return true;
	}

	/** 写文件 */
	public static void writeFile(File file, byte[] content) {
		System.out.println("writeFile file:" + file + ",data length is " +  (content == null ? null : content.length));
		// Delegates with the full array as the range to write.
		writeFile(file, content, 0, content.length);
	}

	public int checkFileName(final String name) {
		// Returns the index of the first forbidden character, or -1 if the name has none.
		for (int p = 0, l = name.length(); p < l; p++)
			if (FILE_NO.indexOf(name.charAt(p)) >= 0)
				return p;
		return -1;
	}

	public static void writeFile(String fileName, byte[] content) {
		writeFile(new File(fileName), content);
	}

	/**
	 * 返回文件标准路径的对象
	 * 
	 * @param file
	 * @return
	 */
	public static File getCanonicalFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	/**
	 * 返回文件的扩展名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName) {
		String ext = null;
		int pos = fileName.lastIndexOf('.');

		// A dot before the last separator belongs to a directory: "dir.v1/readme" gives "", while
		// "dir/a.txt" gives ".txt".
		if (pos < 0 || pos < Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')))
			ext = "";
		else
			ext = fileName.substring(pos);
		return ext;
	}

	/** 写文件 */
	public static void writeFile(File file, byte[] bytes, int off, int len) {
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir == null) {
				System.err.println(file);
			}
			// A file with no parent path makes dir null, and it is written relative to the
			// working directory.
			if (dir != null && !dir.exists())
				dir.mkdirs();
			out = new FileOutputStream(file);
			out.write(bytes, off, len);
		} catch (Exception ex) {
			// Errors are printed, not thrown, so callers get no signal that the write failed.
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}

	}

	public static String getShortFilePath(File file) {
		return getShortFilePath(file.getPath());
	}

	public static byte[] readFile(String file) {
		return readFile(new File(file));
	}

	public static byte[] readFile(Class<?> cls, String file) {
		InputStream in = null;
		try {
			in = cls.getResourceAsStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			int c;
			while ((c = in.read()) >= 0)
				out.write(c);
			return out.toByteArray();
		} catch (Exception ex) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/** 写文件 */
	public static void writeFile(File file, String content, String charset) {
		try {
			// A null charset encodes with the platform default; an unknown charset name is
			// rethrown unchecked.
			writeFile(file, charset == null ? content.getBytes() : content
					.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeFile(String fileName, String content, String charset) {
		writeFile(new File(fileName), content, charset);
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 * @param content
	 * @param overWrite
	 *            -如果存在不覆盖
	 */
	public static void writeFile(String fileName, String content,
			String charset, boolean overWrite) {
		File file = new File(fileName);
		// With overWrite false, an existing file is left untouched.
		if (!overWrite && file.exists())
			return;
		writeFile(file, content, charset);
	}

	public static String readFile(File file, String charset) {
		return getString(readFile(file), charset);
	}

	public static String readFile(String file, String charset) {
		return getString(readFile(new File(file)), charset);
	}

	public static String readFile(Class<?> cls, String file, String charset) {
		return getString(readFile(cls, file), charset);
	}

	public static byte[] readFile(File file, long off, int len) {
		try {
			RandomAccessFile rf = new RandomAccessFile(file, "r");
			try {
				rf.seek(off);
				byte[] bs = new byte[len];
				// readFully needs all len bytes after off; a short file throws EOFException, which
				// becomes null here.
				rf.readFully(bs);
				return bs;
			} finally {
				rf.close();
			}
		} catch (Exception ex) {
			return null;
		}
	}

	public static byte[] readFile(String file, long off, int len) {
		return readFile(new File(file), off, len);
	}

}
