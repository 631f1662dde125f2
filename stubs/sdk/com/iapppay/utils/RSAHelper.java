// Stand-in for the iapppay billing SDK: checks an RSA signature with java.security.
package com.iapppay.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper {

    /**
     * Checks that sign (Base64) is the SHA1withRSA signature of content (UTF-8) under publicKey
     * (Base64 X.509). A key or signature that cannot be read does not verify.
     */
    public static boolean verify(String content, String publicKey, String sign) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(Charset.forName("UTF-8")));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
