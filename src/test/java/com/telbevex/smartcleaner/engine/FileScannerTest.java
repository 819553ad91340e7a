/*
 * Runs the file scanner over a small external-storage tree and checks the groups it reports. The
 * listener adds up the sizes reported for each type during the scan and records the file names of
 * each finished group. The test polls the main looper until four groups have finished.
 */
package com.telbevex.smartcleaner.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.telbevex.smartcleaner.listener.CleanListener;
import com.telbevex.smartcleaner.model.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {

    /**
     * Creates a file of size zero bytes under external storage, making its parent folders first.
     */
    public static File file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Groups apks and documents, each largest first, skips other files and goes six folder levels at most. */
    @Test
    public void groupsApksAndDocumentsAndSkipsOthersAndTooDeep() throws Exception {
        file("a.apk", 100);
        file("1/2/3/4/5/deep.apk", 300);
        file("1/2/3/4/5/6/tooDeep.apk", 300);
        file("docs/f.txt", 400);
        file("notes.dat", 500);
        // Clears the singleton so the scan starts from a new instance.
        ReflectionHelpers.setStaticField(FileScanner.class, "instance", null);
        final Map<Integer, List<String>> groups = new TreeMap<Integer, List<String>>();
        // Indexed by type, so its five slots hold types 0 to 4.
        final long[] progressSize = new long[5];
        FileScanner.getInstance(RuntimeEnvironment.getApplication()).startScan(new CleanListener() {
            @Override
            public void onProgress(int type, JunkItem junk) {
                progressSize[type] += junk.getSize();
            }

            @Override
            public void onFinish(int type, List<JunkItem> list) {
                List<String> names = new ArrayList<String>();
                for (JunkItem item : list) {
                    names.add(new File(item.getPath()).getName());
                }
                groups.put(type, names);
            }
        });
        // Sleeps and runs the main looper up to 500 times, about five seconds, until four groups
        // have finished.
        for (int i = 0; i < 500 && groups.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Type 1 lists deep.apk (300) before a.apk (100); tooDeep.apk, six folders down, and
        // notes.dat appear nowhere.
        assertEquals("{1=[deep.apk, a.apk], 2=[], 3=[], 4=[f.txt]}", groups.toString());
        // 300 + 100 = 400, so the too-deep apk is not reported in progress either.
        assertEquals(400, progressSize[1]);
    }
}
