/*
 * Stores the browser's user settings in a private SharedPreferences file named "Settings", reached
 * through one lazily created instance. Each getter reads a fixed key and returns a built-in
 * default when the key is absent. Each setter writes through one of three private helpers that use
 * apply(). Guide flags and update switches build their keys by appending a caller-given code or
 * name to a fixed prefix, and the clipboard and secret-password values pass through TextCodec on
 * write and on read.
 */
package mark.via.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import mark.via.z.BrowserApp;
import mark.via.z.config.Constants;
import mark.via.z.util.TextCodec;

public class AppSettings {
    // Singleton instance
    private static AppSettings instance;
    /**
     * Static, but assigned by the private constructor that getInstance calls when no instance
     * exists yet; every getter and setter reads this one handle.
     */
    private static SharedPreferences preferences;

    /**
     * Only the first call's context is used to build the instance; contexts passed on later calls
     * are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }

        return instance;
    }

    private AppSettings(Context context) {
        preferences = BrowserApp.getAppContext(context).getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    // Private methods used to handle preferences

    private void setBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    private void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void setString(String key, String value) {
        // A null value is dropped without writing, so the key keeps its previous value; these
        // setters cannot clear a stored string.
        if (value != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public boolean isJsEnabled() {
        return preferences.getBoolean("JS", true);
    }

    public boolean isLocationEnabled() {
        return preferences.getBoolean("Location", false);
    }

    public boolean isClearCacheOnExit() {
        return preferences.getBoolean("ClearCacheOnExit", false);
    }

    public boolean isRestoreClosed() {
        return preferences.getBoolean("RestoreClosed", false);
    }

    public String getMemory() {
        return preferences.getString("Memory", "");
    }

    public void setMemory(String memory) {
        setString("Memory", memory);
    }

    public boolean isAdBlock() {
        return preferences.getBoolean("AdBlock", true);
    }

    public int getImageMode() {
        return preferences.getInt("Images", 0);
    }

    public String getDownloadPath() {
        return preferences.getString("DownloadPath", Environment.DIRECTORY_DOWNLOADS);
    }

    public String getHomePage() {
        return preferences.getString("Home", "about:bookmarks");
    }

    public int getSearchEngine() {
        return preferences.getInt("Search", 1);
    }

    public void setSearchEngine(int choice) {
        setInt("Search", choice);
    }

    public String getSearchUrl() {
        return preferences.getString("SearchUrl", Constants.SEARCH_ENGINE_DEFAULT);
    }

    /**
     * Defaults to 1; SuggestAdapter passes true to SearchEngines.getSuggestions when this is 2 or
     * the device is a tablet.
     */
    public int getUaChoose() {
        return preferences.getInt("UAChoose", 1);
    }

    public void setUaChoose(int choose) {
        setInt("UAChoose", choose);
    }

    /**
     * The caller supplies the default, which is returned while no string is stored under "UAStr".
     */
    public String getUaString(String defaultUa) {
        return preferences.getString("UAStr", defaultUa);
    }

    /**
     * The key is "Guided_" followed by the code, so code 10 reads "Guided_10"; a code never set
     * counts as not guided.
     */
    public boolean isGuided(int code) {
        return preferences.getBoolean("Guided_" + code, false);
    }

    /**
     * No method here writes false to these keys, so a code stays guided once it is marked.
     */
    public void setGuided(int code) {
        setBoolean("Guided_" + code, true);
    }

    /**
     * Update switches default to on: a key never passed to disableUpdate reads true.
     */
    public boolean isUpdateEnabled(String key) {
        return preferences.getBoolean("Update_" + key, true);
    }

    public void enableUpdate(String key) {
        setBoolean("Update_" + key, true);
    }

    public void disableUpdate(String key) {
        setBoolean("Update_" + key, false);
    }

    public int getVersion() {
        return preferences.getInt("Ver", 0);
    }

    public void setVersion(int version) {
        setInt("Ver", version);
    }

    public void setClipboard(String clipboard) {
        // The stored form is TextCodec.encode of the value, and getClipboard reads it back through
        // TextCodec.decode.
        setString("Clipboard", TextCodec.encode(clipboard));
    }

    public String getClipboard() {
        // With nothing stored, TextCodec.decode is given an empty string.
        return TextCodec.decode(preferences.getString("Clipboard", ""));
    }

    public boolean isIncognitoMode() {
        return preferences.getBoolean("IncognitoMode", false);
    }

    public void setIncognitoMode(boolean isIncognito) {
        setBoolean("IncognitoMode", isIncognito);
    }

    public String getLastTab() {
        return preferences.getString("LastTab", "");
    }

    public void setLastTab(String lastTabUrls) {
        setString("LastTab", lastTabUrls);
    }

    public boolean isNightMode() {
        return preferences.getBoolean("NightMode", false);
    }

    public void setNightMode(boolean isNightMode) {
        setBoolean("NightMode", isNightMode);
    }

    public void setSecretPassword(String password) {
        // Same encode-on-write, decode-on-read pairing as the clipboard value.
        setString("SecretPsw", TextCodec.encode(password));
    }

    public String getSecretPassword() {
        return TextCodec.decode(preferences.getString("SecretPsw", ""));
    }

    /**
     * Defaults to true; BookmarkStore adds the secret folder entry only when this is true and
     * guide code 10 is set.
     */
    public boolean isShowSecret() {
        return preferences.getBoolean("ShowSecret", true);
    }

    public void setShowSecret(boolean showSecret) {
        setBoolean("ShowSecret", showSecret);
    }

    /**
     * Empty by default, in which case BookmarkStore titles the secret folder from a string
     * resource instead.
     */
    public String getSecretName() {
        return preferences.getString("SecretName", "");
    }

    public void setSecretName(String name) {
        setString("SecretName", name);
    }

}
