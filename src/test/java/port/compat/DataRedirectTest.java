/*
 * Checks that the app start makes the files, shared_prefs and databases entries of the data folder
 * symbolic links into the same-named folders under external files. The first test runs through the
 * real PortApplication, then repeats its attach on a data folder that holds a real files folder.
 * The second calls DataRedirect.install on a context backed by temporary folders, to cover entries
 * already in the target, links already right or pointing elsewhere, and a plain file in the way.
 */
package port.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRedirectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first, so a write into data/files also makes that folder as a
     * real directory.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appStartLinksDataFoldersIntoExternalFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PortApplication);
        // Each link must point at the folder of the same name inside the app's external files
        // folder.
        File data = app.getDataDir(), external = app.getExternalFilesDir(null);
        for (String name : new String[] {"files", "shared_prefs", "databases"}) {
            assertEquals(new File(external, name).toPath(), Files.readSymbolicLink(new File(data, name).toPath()));
        }

        // The next start finds a real files folder (as an older install left it) with a save in it.
        Files.delete(new File(data, "files").toPath());
        // The save goes into a real files folder after the link is deleted, and a fresh
        // PortApplication attached to the same base context must move it into external/files and
        // relink.
        write(new File(data, "files/save.dat"), "progress");
        // attachBaseContext is reachable here because the test sits in the same package, so no app
        // restart is needed.
        new PortApplication().attachBaseContext(((PortApplication) app).getBaseContext());
        assertTrue(Files.isSymbolicLink(new File(data, "files").toPath()));
        // Reading through getFilesDir follows the new link, so the same content shows up on both
        // paths.
        assertEquals("progress", read(new File(app.getFilesDir(), "save.dat")));
        assertEquals("progress", read(new File(external, "files/save.dat")));
    }

    /**
     * Overrides only the data folder and external files folder, so install works on temporary
     * folders while every other call goes to the application.
     */
    private Context context(File data, File external) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public File getDataDir() { return data; }
            @Override public File getExternalFilesDir(String type) { return external; }
        };
    }

    @Test
    public void existingEntriesLinksAndFilesInTheWay() throws Exception {
        File data = tmp.newFolder("data"), external = tmp.newFolder("external");
        Path files = new File(data, "files").toPath(), prefs = new File(data, "shared_prefs").toPath();
        write(new File(data, "files/a.txt"), "old a");
        write(new File(data, "files/b.txt"), "old b");
        write(new File(external, "files/a.txt"), "kept a");
        Files.createSymbolicLink(prefs, new File(external, "shared_prefs").toPath());
        // The inode of the link itself, read without following it, tells later whether install
        // recreated the link or left it alone.
        Object prefsLink = Files.getAttribute(prefs, "unix:ino", LinkOption.NOFOLLOW_LINKS);
        // databases starts as a link to an unrelated folder, which install must replace with one
        // into external.
        Files.createSymbolicLink(new File(data, "databases").toPath(), tmp.newFolder("elsewhere").toPath());
        DataRedirect.install(context(data, external));

        assertEquals(new File(external, "files").toPath(), Files.readSymbolicLink(files));
        // a.txt exists on both sides: the copy already under external is kept and the old one is
        // not copied over it, while b.txt, only in data, ends up under external.
        assertEquals("kept a", read(new File(external, "files/a.txt")));   // the target's entry wins
        assertEquals("old b", read(new File(external, "files/b.txt")));
        assertEquals(new File(external, "databases").toPath(),
                Files.readSymbolicLink(new File(data, "databases").toPath()));

        // With the files link gone, a plain file takes its name; install must then keep it as it
        // is, neither replaced by a link nor emptied.
        Files.delete(files);
        write(files.toFile(), "a plain file");
        DataRedirect.install(context(data, external));
        assertEquals(prefsLink, Files.getAttribute(prefs, "unix:ino", LinkOption.NOFOLLOW_LINKS));  // left
        assertFalse(Files.isSymbolicLink(files));
        assertEquals("a plain file", read(files.toFile()));
    }
}
