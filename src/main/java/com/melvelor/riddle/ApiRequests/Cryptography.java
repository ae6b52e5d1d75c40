package com.melvelor.riddle.ApiRequests;

import android.content.Context;
import android.util.Base64;

import com.melvelor.riddle.R;

import java.nio.charset.StandardCharsets;

/**
 * The settings server's address and the encoding of the message that the request carries in its
 * "tn" header.
 */
public class Cryptography {

    private final Context context;

    public Cryptography(Context context) {
        this.context = context;
    }

    public String getDecryptedLink() {
        return context.getString(R.string.settings_server_url);
    }

    /**
     * The message in the protocol's Base64, on one line so that it fits in a header.
     */
    public String getEncryptedMsg(String msg) {
        return Base64.encodeToString(msg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
