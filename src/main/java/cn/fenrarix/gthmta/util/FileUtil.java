/*
 * Gives callers a file on disk and a way to fill it. createFile makes any missing parent folders
 * and an empty file. writeFile builds on it to store text as UTF-8. Both report failure as null or
 * false rather than throwing.
 */
package cn.fenrarix.gthmta.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** The file at path, created with its folders if absent; null when it cannot be. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // A null parent means a bare name in the working folder, so no folders are made; a
            // failed mkdirs gives null.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text to the file at path, replacing it; false when that fails. */
    public static boolean writeFile(String path, String text) {
        File file = createFile(path);
        if (file == null) {
            return false;
        }
        // FileOutputStream without append truncates the file, so old content longer than the new
        // text does not remain.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
