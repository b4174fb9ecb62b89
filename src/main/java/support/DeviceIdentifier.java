/*
 * Lazily obtains two device identifiers and caches their encrypted, URL-encoded forms in a
 * process-wide singleton. The oaid comes from JFIdentifierManager and is also written to
 * SharedPreferences, so a later empty lookup can fall back to the stored value. The tuid comes
 * from InnoMain and is kept only in memory. Empty values are never treated as cached, so each call
 * after an empty result repeats the lookup.
 */
package support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.qumeng.advlib.open.JFIdentifierManager;

import java.net.URLEncoder;

public class DeviceIdentifier {

    private String oaid, tuid;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final DeviceIdentifier INSTANCE = new DeviceIdentifier();
    }

    public static DeviceIdentifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Encrypts with AesEncryptor, then URL-encodes the result; empty input and any thrown error
     * both yield the empty default.
     */
    private String encodeValue(String param) {
        if (TextUtils.isEmpty(param)) return StringDefaults.emptyString();
        try {
            return URLEncoder.encode(AesEncryptor.encrypt(StringDefaults.emptyString(), param));
        } catch (Throwable ignored) {
        }
        return StringDefaults.emptyString();
    }

    private void saveOid(Context context, String oaid) {
        if (context == null || TextUtils.isEmpty(oaid)) return;
        try {
            // Skips the write when the stored value already matches.
            if (TextUtils.equals(oaid, loadSavedOid(context))) return;
            SharedPreferences sp = context.getSharedPreferences("qumeng_loadremote_config", Context.MODE_PRIVATE);
            // The stored value is already encoded, so loadSavedOid returns it ready to use.
            sp.edit().putString("ENCRYPT_OID_SP_KEY", oaid).apply();
        } catch (Throwable ignored) {
        }
    }

    private String loadSavedOid(Context context) {
        if (context == null) return StringDefaults.emptyString();
        SharedPreferences sp = context.getSharedPreferences("qumeng_loadremote_config", Context.MODE_PRIVATE);
        return sp.getString("ENCRYPT_OID_SP_KEY", StringDefaults.emptyString());
    }

    private String fetchTuid(Context context) {
        try {
            String innoTuid = InnoMain.loadTuid(context);
            // When InnoMain returns an empty value, tuid keeps whatever it held before.
            if (!TextUtils.isEmpty(innoTuid)) {
                tuid = encodeValue(innoTuid);
            }
        } catch (Throwable e) {
            tuid = StringDefaults.emptyString();
            e.printStackTrace();
        }
        return tuid;
    }

    public String getOaid(Context context) {
        // Only a non-empty cached value short-circuits the lookup.
        if (!TextUtils.isEmpty(oaid)) return oaid;

        String jfId;
        try {
            jfId = JFIdentifierManager.getInstance().getOaid();
            if (!TextUtils.isEmpty(jfId)) {
                oaid = encodeValue(jfId);
                saveOid(context, oaid);
            } else {
                oaid = loadSavedOid(context);
            }
        } catch (Throwable e) {
            // On failure this returns empty at once, without falling back to the saved value.
            oaid = StringDefaults.emptyString();
            e.printStackTrace();
            return oaid;
        }
        return oaid;
    }

    public String getTuid(Context context) {
        if (!TextUtils.isEmpty(tuid)) return tuid;
        return fetchTuid(context);
    }
}
