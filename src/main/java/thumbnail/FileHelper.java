package thumbnail;

import java.io.File;

/**
 * The file system calls ThumbStreamOpener makes, in one place so that a caller can hand in another.
 */
class FileHelper {

    boolean exists(File file) {
        return file.exists();
    }

    long length(File file) {
        return file.length();
    }

    File toFile(String path) {
        return new File(path);
    }
}
