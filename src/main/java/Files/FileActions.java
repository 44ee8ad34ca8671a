package Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

/**
 * Helpers for files: their extensions, their folders and copying them.
 */
public class FileActions {

    /**
     * Whether the name ends with one of the extensions, given with their dot; case is ignored.
     */
    public static boolean hasExtention(File file, String[] extentions) {
        for (String extention : extentions) {
            if (file.getName().toLowerCase().endsWith(extention.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extension with its dot, such as ".png", or "" when the name has none.
     */
    public static String getExtention(File file) {
        int dot = file.getName().lastIndexOf('.');
        return dot < 0 ? "" : file.getName().substring(dot);
    }

    /**
     * Whether the file lies directly in the folder.
     */
    public static boolean isInside(File folder, File file) {
        return folder.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile());
    }

    /**
     * Copies the file, replacing the target; false when that fails.
     */
    public static boolean fastCopy(File from, File to) {
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
