/*
 * Checks AppSettings against its preferences file named Settings: defaults before any write, last
 * write wins, null strings ignored, flags per guide number and per update key, and encoded storage
 * of clipboard text and the secret password. Each test resets the singleton in setUp and then
 * fetches a fresh instance for the current application.
 */
package mark.via.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import mark.via.TestSupport;
import mark.via.z.config.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        settings = AppSettings.getInstance(app);
    }

    /**
     * Reads the raw preferences directly, to check the key names and stored forms that AppSettings
     * writes.
     */
    private SharedPreferences stored() {
        return app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    @Test
    public void typedSettingsReadDefaultsThenLastWrite() {
        // Defaults before any write: JavaScript and ad blocking on, location off, image mode 0,
        // the Downloads folder, the bookmarks page as home, the default search address, and search
        // engine and user-agent choice both 1.
        assertTrue(settings.isJsEnabled());
        assertFalse(settings.isLocationEnabled());
        assertTrue(settings.isAdBlock());
        assertEquals(0, settings.getImageMode());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, settings.getDownloadPath());
        assertEquals("about:bookmarks", settings.getHomePage());
        assertEquals(Constants.SEARCH_ENGINE_DEFAULT, settings.getSearchUrl());
        assertEquals(1, settings.getSearchEngine());
        assertEquals(1, settings.getUaChoose());
        // With no stored value getUaString returns the argument it is given, which serves as the
        // default.
        assertEquals("ua", settings.getUaString("ua"));
        // The secret folder is shown by default and its name starts empty.
        assertTrue(settings.isShowSecret());
        assertEquals("", settings.getSecretName());

        // Covers int, boolean and string setters; each getter must then return the last value
        // written.
        settings.setSearchEngine(3);
        settings.setUaChoose(2);
        settings.setVersion(7);
        settings.setNightMode(true);
        settings.setIncognitoMode(true);
        settings.setShowSecret(false);
        settings.setMemory("low");
        settings.setLastTab("https://a.example/");
        settings.setSecretName("Hidden");
        assertEquals(3, settings.getSearchEngine());
        assertEquals(2, settings.getUaChoose());
        assertEquals(7, settings.getVersion());
        assertTrue(settings.isNightMode());
        assertTrue(settings.isIncognitoMode());
        assertFalse(settings.isShowSecret());
        assertEquals("Hidden", settings.getSecretName());
        // LastTab is checked in the raw file under that exact key rather than through a getter.
        assertEquals("https://a.example/", stored().getString("LastTab", null));

        // A null string keeps the old value.
        settings.setMemory(null);
        // A null secret name likewise leaves Hidden in place.
        settings.setSecretName(null);
        assertEquals("low", settings.getMemory());
        assertEquals("Hidden", settings.getSecretName());
    }

    @Test
    public void guideAndUpdateFlags() {
        // Guide flags are kept per number: setting 10 says nothing about 11, and each is stored
        // under Guided_ followed by the number.
        assertFalse(settings.isGuided(10));
        settings.setGuided(10);
        assertTrue(settings.isGuided(10));
        assertFalse(settings.isGuided(11));
        assertTrue(stored().getBoolean("Guided_10", false));

        // Update flags are on by default for any key; disabling one key leaves the others on, and
        // enabling it restores it.
        assertTrue(settings.isUpdateEnabled("rules"));
        settings.disableUpdate("rules");
        assertFalse(settings.isUpdateEnabled("rules"));
        assertTrue(settings.isUpdateEnabled("other"));
        settings.enableUpdate("rules");
        assertTrue(settings.isUpdateEnabled("rules"));
    }

    @Test
    public void clipboardAndSecretPasswordAreStoredEncoded() {
        // Both read as empty strings when they have never been set.
        assertEquals("", settings.getClipboard());
        assertEquals("", settings.getSecretPassword());

        // Mixes umlauts, CJK characters, URL punctuation and a newline, so only an exact round
        // trip passes.
        String text = "Grüße, 世界 https://x.example/?a=1\n";
        settings.setClipboard(text);
        settings.setSecretPassword("p@ss wörd");
        assertEquals(text, settings.getClipboard());
        assertEquals("p@ss wörd", settings.getSecretPassword());
        // The raw values under Clipboard and SecretPsw differ from the plain text, so the value is
        // encoded on write and decoded on read.
        assertNotEquals(text, stored().getString("Clipboard", null));
        assertNotEquals("p@ss wörd", stored().getString("SecretPsw", null));

        // Like the other string setters, null leaves the stored password unchanged.
        settings.setSecretPassword(null);
        assertEquals("p@ss wörd", settings.getSecretPassword());
    }
}
