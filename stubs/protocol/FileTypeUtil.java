// Stand-in for the Bmob file-transfer SDK's FileTypeUtil: tells a file's type from its first bytes (its magic
// number), and the file name extension of a type.
package protocol;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileTypeUtil {

	public static final class FileTypeInfo {
		public final int type;
		final String extension;
		final int offset;
		final byte[] magic;

		FileTypeInfo(int type, String extension, int offset, int... magic) {
			this.type = type;
			this.extension = extension;
			this.offset = offset;
			this.magic = new byte[magic.length];
			for (int i = 0; i < magic.length; i++) {
				this.magic[i] = (byte) magic[i];
			}
		}
	}

	private static final FileTypeInfo[] TYPES = {
		new FileTypeInfo(1, "jpg", 0, 0xFF, 0xD8, 0xFF),
		new FileTypeInfo(2, "png", 0, 0x89, 'P', 'N', 'G'),
		new FileTypeInfo(3, "gif", 0, 'G', 'I', 'F', '8'),
		new FileTypeInfo(4, "mp4", 4, 'f', 't', 'y', 'p'),
		new FileTypeInfo(5, "mp3", 0, 'I', 'D', '3'),
	};

	/** The type whose magic number the file starts with, or null (also when the file can't be read). */
	public static FileTypeInfo match(String path) {
		byte[] head = new byte[8];
		int n = 0;
		try (InputStream in = new FileInputStream(path)) {
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
		} catch (IOException e) {
			return null;
		}
		for (FileTypeInfo t : TYPES) {
			boolean same = t.offset + t.magic.length <= n;
			for (int i = 0; same && i < t.magic.length; i++) {
				same = head[t.offset + i] == t.magic[i];
			}
			if (same) {
				return t;
			}
		}
		return null;
	}

	/** The extension of a type, or "" for an unknown one. */
	public static String getExtension(int type) {
		for (FileTypeInfo t : TYPES) {
			if (t.type == type) {
				return t.extension;
			}
		}
		return "";
	}
}
