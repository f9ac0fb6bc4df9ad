/*
 * Signs data with an RSA private key and checks signatures with an RSA public key, both using
 * SHA256withRSA. Keys and signatures are passed as Base64 text without line breaks. The private
 * key is in PKCS#8 form and the public key in X.509 form. Neither method throws: failures are
 * printed and logged, then turn into an empty signature or false.
 */
package com.taltator.common.utils;

import android.os.Build;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {

    /**
     * ENCRYPT_TYPE = RSA
     */
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static final int KEYSIZE = 2048;

    public static String signByPrivateKey(byte[] data, String privateKey) {
        try {
            byte[] keyBytes = decryptBASE64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory;
            // From API level 28 the default provider is used. Below that, the KeyFactory is
            // requested from the provider named "BC".
            if (Build.VERSION.SDK_INT >= 28) {
                keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            } else {
                keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
            }
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            signature.update(data);
            // NO_WRAP keeps the Base64 signature on one line. verifyByPublicKey expects its sign
            // argument in the same form.
            return encryptBASE64(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("签名异常");
            // An empty string, not an exception, tells callers that signing failed.
            return "";
        }
    }

    private static String encryptBASE64(byte[] key) {
        return new String(Base64.encode(key, Base64.NO_WRAP));
    }

    private static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * 验签
     *
     * @param data 被签名的数据
     * @return boolean
     */
    public static boolean verifyByPublicKey(byte[] data, String key, String sign) {
        try {
            byte[] keyBytes = decryptBASE64(key);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            // No provider branch is made here, unlike in signing.
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature signature = Signature
                    .getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(decryptBASE64(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. A signature that simply does not match returns false
        // above without this log.
        LogUtil.d("验签失败");
        return false;
    }

}
