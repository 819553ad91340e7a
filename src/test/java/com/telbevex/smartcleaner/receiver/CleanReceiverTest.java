/*
 * Drives the package receiver with package-removed and package-added broadcasts. On removal it
 * checks which apps open UninstallActivity, what residue that page lists and sizes, what its clean
 * and close buttons delete, and that clean passes the size on to UninstallRubbishCleanActivity. On
 * install it checks that the installed-app scanner's user app list is emptied.
 */
package com.telbevex.smartcleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.engine.InstalledAppScanner;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.ui.UninstallActivity;
import com.telbevex.smartcleaner.ui.UninstallRubbishCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Job 2: removing an app pops up its residue found in the storage root and DOWNLOAD; "clean"
     * deletes it and plays the clean screen through to its end page.
     */
    @Test
    public void removalShowsResidueAndCleanDeletesIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Only files named after the package in the storage root or DOWNLOAD count: log and backup
        // match, keep.txt has another name, and the Music copy sits in a folder that is not
        // searched.
        File log = file(new File(root, "com.example.notes.log"), 1024);
        File backup = file(new File(root, "DOWNLOAD/com.example.notes_backup"), 2048);
        File other = file(new File(root, "keep.txt"), 10);
        File nested = file(new File(root, "Music/com.example.notes.tmp"), 10);

        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), page.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(UninstallActivity.class, page).setup().get();
        // 1024 + 2048 bytes = 3072 bytes, shown as 3.0KB.
        assertEquals("3.0KB", text(dialog.findViewById(R.id.ll_uninstall_item_app), R.id.tv_uninstall_item_size));
        assertEquals("Ad files", text(dialog.findViewById(R.id.ll_uninstall_item_ad), R.id.tv_uninstall_item_name));

        dialog.findViewById(R.id.bt_uninstall_clean).performClick();
        // Idled so the work posted by the click completes before the files are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertFalse(log.exists() || backup.exists());
        assertTrue(other.exists() && nested.exists());

        Intent clean = shadowOf(dialog).getNextStartedActivity();
        // The clean screen receives the deleted size in bytes.
        assertEquals(3072L, clean.getLongExtra("uninstall_app", 0));
        // Storage permissions are granted before the clean screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity cleaner = Robolectric.buildActivity(UninstallRubbishCleanActivity.class, clean).setup().get();
        // Five seconds of looper time let the clean screen run to its end, with the bar full and
        // the ad page shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ProgressBar bar = (ProgressBar) cleaner.findViewById(R.id.pb_clean_rubbishcache);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.ll_clean_rubbish_adpage).getVisibility());
    }

    /**
     * System apps, this app itself and an app's update never open the page; "close" leaves the
     * residue alone.
     */
    @Test
    public void systemAppsSelfAndUpdatesOpenNoPageAndCloseKeepsResidue() throws Exception {
        // A system app, this app itself and an update (EXTRA_REPLACING true) are each removed, and
        // none of them starts an activity.
        AppFixtures.install("com.example.clock", "Clock", true);
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.clock");
        send(Intent.ACTION_PACKAGE_REMOVED, app.getPackageName());
        AppFixtures.install("com.example.notes", "Notes", false);
        TestSupport.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app).getNextStartedActivity());

        File residue = file(new File(Environment.getExternalStorageDirectory(), "com.example.notes.dat"), 100);
        // The page is opened directly so the close button can be checked against a known residue
        // file.
        Intent page = new Intent(app, UninstallActivity.class).putExtra("uninstall_pname", "com.example.notes");
        Activity dialog = Robolectric.buildActivity(UninstallActivity.class, page).setup().get();
        dialog.findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertTrue(residue.exists());
        // Close finishes the dialog without deleting residue or starting the clean screen.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    /** Job 3: another app's install clears the scanned user apps; this app's own install does not. */
    @Test
    public void installClearsUserAppList() throws Exception {
        TestSupport.resetSingletons(InstalledAppScanner.class);
        InstalledAppScanner scanner = InstalledAppScanner.getInstance(app);
        // A placeholder entry shows whether the list gets cleared.
        scanner.userApps.add(new AppCacheItem());
        send(Intent.ACTION_PACKAGE_ADDED, app.getPackageName());
        // This app's own install leaves the list untouched.
        assertEquals(1, scanner.userApps.size());

        AppFixtures.install("com.example.notes", "Notes", false);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals(0, scanner.userApps.size());
    }

    private static void send(String action, String packageName) throws Exception {
        // Builds the package: URI from which the receiver reads the package name, then delivers
        // it.
        TestSupport.deliver(new Intent(action, Uri.parse("package:" + packageName)));
    }

    /**
     * Writes size zero bytes to the file, creating its parent folders first.
     */
    private static File file(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
