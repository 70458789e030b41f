/*
 * Moves the app's files, shared_prefs and databases directories to external storage and leaves
 * symlinks at the internal paths, so code that opens the usual internal locations reads and writes
 * the external copies. install walks the three names and calls redirect for each. redirect creates
 * the target, checks any existing link with readLink, and then leaves it, replaces it, or moves a
 * real directory's contents through moveContents before linking. moveContents falls back from
 * rename to copyTree plus deleteTree. Failures are reported through return values and, outside
 * release builds, through logs.
 */
package port.compat;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets up symlinks from internal data directories to their external file directory counterparts
 */
public final class DataRedirect {
    private static final String TAG = "PortDataRedirect";
    /**
     * False while BuildFlags.RELEASE is true, so every Log call here is skipped.
     */
    private static final boolean LOG = !BuildFlags.RELEASE;

    private static final String[] DIRECTORIES = { "files", "shared_prefs", "databases" };

    private DataRedirect() {}

    public static void install(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; nothing is
        // redirected then, and the internal directories stay in use.
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            if (LOG) Log.e(TAG, "Failed to get external files directory.");
            return;
        }

        File internal = context.getDataDir();

        // Each name maps to a same-named folder on both sides, for example internal files to
        // <external>/files.
        for (String directory : DIRECTORIES) {
            File intSubDir = new File(internal, directory);
            File extSubDir = new File(external, directory);
            redirect(intSubDir, extSubDir);
        }
    }

    private static void redirect(File link, File target) {
        // Try creating the target directory if it does not exist
        if (!target.isDirectory() && !target.mkdirs()) {
            if (LOG) Log.e(TAG, "Failed to create target directory \"" + target.getPath() + "\"");
            return;
        }

        // Skip if link is already at target
        String linkPath = link.getPath();
        // null means link is missing, is a real file or directory, or cannot be read; a non-null
        // value is an existing symlink's target, compared as a plain path string.
        String oldTarget = readLink(linkPath);
        if (target.getPath().equals(oldTarget)) {
            if (LOG) Log.i(TAG, "Skipping link \"" + linkPath + "\" (already at target)");
            return;
        }

        try {
            if (oldTarget != null) {
                if (LOG) Log.i(TAG, "Replacing link \"" + linkPath + "\" (old target \"" + oldTarget + "\", new target \"" + target.getPath() + "\")");
                // Os.remove deletes the symlink itself, not the directory it points at, so the old
                // target's data stays where it was.
                Os.remove(linkPath);
            } else {
                if (LOG) Log.i(TAG, "Creating link \"" + linkPath + "\"");
                // Link may already exist at this point. If so, try moving its contents to target instead
                if (link.isDirectory()) {
                    // The real directory must be emptied and removed first, because symlink fails
                    // when something already exists at linkPath.
                    if (!moveContents(link, target)) {
                        if (LOG) Log.e(TAG, "Failed to move contents of existing directory \"" + linkPath + "\" to target \"" + target.getPath() + "\"");
                        return;
                    }
                } else if (link.exists()) {
                    if (LOG) Log.e(TAG, "Link \"" + linkPath + "\" already exists and is not a folder.");
                    return;
                }
            }

            Os.symlink(target.getPath(), linkPath);
        } catch (ErrnoException error) {
            if (LOG) Log.e(TAG, "Failed to link \"" + linkPath + "\" to \"" + target.getPath() + "\".", error);
        }
    }

    /**
     * Returns false at the first child that can neither be moved nor dropped, which leaves source
     * partly moved.
     */
    private static boolean moveContents(File source, File dest) {
        File[] files = source.listFiles();
        if (files != null) {
            for (File file : files) {
                File targetChild = new File(dest, file.getName());
                if (targetChild.exists()) {
                    // Entries that already exist in dest win; drop the source copy
                    if (deleteTree(file)) {
                        continue;
                    }
                } else if (file.renameTo(targetChild) || (copyTree(file, targetChild) && deleteTree(file))) {
                    continue;
                }

                return false;
            }
        }
        // Deleting source succeeds only if it is now empty, and redirect needs that before it
        // creates the symlink.
        return source.delete();
    }

    private static boolean copyTree(File source, File target) {
        if (source.isDirectory()) {
            // mkdirs returns false when the directory already exists, so isDirectory accepts that
            // case.
            if (!target.mkdirs() && !target.isDirectory()) {
                return false;
            }

            File[] files = source.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!copyTree(file, new File(target, file.getName()))) {
                        return false;
                    }
                }
            }
        } else {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                // read returns -1 at end of stream, so the > 0 test stops the loop; data is copied
                // in 64 KiB chunks.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    private static boolean deleteTree(File file) {
        // Results for the children are ignored, because the final delete fails anyway if any child
        // remains.
        File[] files = file.isDirectory() ? file.listFiles() : null;
        if (files != null) {
            for (File child : files) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private static String readLink(String path) {
        try {
            return Os.readlink(path);
        } catch (ErrnoException error) {
            // EINVAL just means the path is not a symlink
            if (LOG && error.errno != OsConstants.EINVAL) {
                Log.e(TAG, "Failed to read link \"" + path + "\".", error);
            }
            return null;
        }
    }
}
