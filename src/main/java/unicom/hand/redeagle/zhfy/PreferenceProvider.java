/*
 * Reads and writes one private preferences file named "zhfy". Each getter returns "" for a key
 * that was never stored. Each setter writes its keys in one editor and uses apply, so later reads
 * see the new values at once while the disk write happens in the background.
 */
package unicom.hand.redeagle.zhfy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account (staff id, display name, enterprise id, and the conference-cloud account
 * that reaches the organisation directory) and the recently called contacts, kept in
 * SharedPreferences.
 */
public class PreferenceProvider {

    private final SharedPreferences preferences;

    public PreferenceProvider(Context context) {
        // Every instance opens the same file whatever Context it is given, so a value set through
        // one instance is read through another.
        preferences = context.getSharedPreferences("zhfy", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString("userId", "");
    }

    public String getAccountName() {
        return preferences.getString("accountName", "");
    }

    public String getEnterpriseId() {
        return preferences.getString("enterpriseId", "");
    }

    public void setAccount(String userId, String accountName, String enterpriseId) {
        // The three keys are committed in one edit, so a reader never sees a new userId with an
        // old enterpriseId.
        preferences.edit().putString("userId", userId).putString("accountName", accountName)
                .putString("enterpriseId", enterpriseId).apply();
    }

    public String getCloudUser() {
        return preferences.getString("cloudUser", "");
    }

    public String getCloudPassword() {
        return preferences.getString("cloudPassword", "");
    }

    public String getCloudServer() {
        return preferences.getString("cloudServer", "");
    }

    public void setCloudAccount(String user, String password, String server) {
        preferences.edit().putString("cloudUser", user).putString("cloudPassword", password)
                .putString("cloudServer", server).apply();
    }

    /**
     * JSON array of the contacts called most recently.
     */
    public String getCollectJson() {
        // This gives "" (not "[]") until setCollectJson has stored something.
        return preferences.getString("collectJson", "");
    }

    public void setCollectJson(String json) {
        preferences.edit().putString("collectJson", json).apply();
    }
}
