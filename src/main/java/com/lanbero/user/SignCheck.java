package com.lanbero.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanbero.gamesdk.common.AppSDK;

import java.security.MessageDigest;

/**
 * The app's signing certificate, sent with each login so the server can tell a repackaged app.
 */
public class SignCheck {

    /** The SHA-1 of the first signing certificate as colon-separated hex; null when there is none. */
    public String getCertificateSHA1Fingerprint() {
        try {
            Context context = AppSDK.getInstance().getActContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed. Its 20-byte digest prints as 59 characters,
            // like AB:CD:...
            byte[] hash = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or digest, gives null, the same as no
            // signature.
            return null;
        }
    }
}
