// Stand-in for the symlink calls of the host's libcore.io.Linux: Robolectric's own shadow leaves
// symlink, readlink and remove doing nothing, so these do the work with java.nio.file.
package standin;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxSymlinks extends ShadowLinux {
    private static ErrnoException errno(String call, IOException e) {
        // Any failure other than a missing file becomes EIO here, unlike the real
        // libcore.io.Linux, which reports the system's own errno, such as EEXIST when the new path
        // already exists.
        int code = e instanceof NoSuchFileException ? OsConstants.ENOENT : OsConstants.EIO;
        return new ErrnoException(call, code, e);
    }

    @Implementation
    protected void symlink(String oldPath, String newPath) throws ErrnoException {
        try {
            Files.createSymbolicLink(Paths.get(newPath), Paths.get(oldPath));
        } catch (IOException e) {
            throw errno("symlink", e);
        }
    }

    @Implementation
    protected String readlink(String path) throws ErrnoException {
        Path link = Paths.get(path);
        if (!Files.isSymbolicLink(link)) {
            throw new ErrnoException("readlink", Files.exists(link) ? OsConstants.EINVAL : OsConstants.ENOENT);
        }
        try {
            return Files.readSymbolicLink(link).toString();
        } catch (IOException e) {
            throw errno("readlink", e);
        }
    }

    @Implementation
    protected void remove(String path) throws ErrnoException {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException e) {
            throw errno("remove", e);
        }
    }
}
