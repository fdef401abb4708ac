/*
 * Checks that Engine.createInstance rejects a licence file whose contents are not a valid licence.
 * It must throw BadLicenseException and leave neither an engine instance nor a loaded licence
 * behind.
 */
package com.mitavik.mobile.ocr4;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A licence file that can be read still has to pass the engine's check, which refuses it. */
    @Test
    public void aLicenceThatIsReadIsRefusedAndNoEngineIsMade() throws Exception {
        File file = folder.newFile("license");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a licence".getBytes("UTF-8"));
        }
        List<DataSource> sources = new ArrayList<DataSource>();
        // The temporary folder is the only data source, so FileLicense finds the file there by its
        // name "license".
        sources.add(new DirectoryDataSource(folder.getRoot().getPath()));
        FileLicense license = new FileLicense(sources.get(0), "license");
        Context context = RuntimeEnvironment.getApplication();
        try {
            Engine.createInstance(context, sources, license);
            fail("the licence was accepted");
        } catch (BadLicenseException expected) {
        }
        // A failed creation must leave no global state, so neither the engine instance nor the
        // licence may be left set.
        assertNull(Engine.getInstance());
        assertFalse(License.isLoaded());
        license.close();
    }
}
