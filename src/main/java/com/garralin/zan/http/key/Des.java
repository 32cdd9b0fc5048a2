/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, taking the key and
 * the IV as strings whose bytes are used directly; both methods return null when any step fails.
 */
package com.garralin.zan.http.key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * 使用DES/CBC加密，失败时返回null
     *
     * @param key
     *            密钥
     * @param src
     *            源数据
     * @param ivKey
     * 			          初始值
     * @return 密文
     */
    public static byte[] encode(String key, byte[] src, String ivKey) {
        byte[] encryptedData = null;
        try {
            // DESKeySpec reads the first eight key bytes, so a longer key is cut and a shorter one
            // throws, leaving the result null.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            java.security.Key securekey = keyfactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            // The IV must be exactly eight bytes for DES in CBC mode, otherwise init throws and
            // null is returned.
            IvParameterSpec paramSpec = new IvParameterSpec(ivKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, securekey,paramSpec);
            encryptedData = cipher.doFinal(src);
        }catch (Exception e){

        }
        return encryptedData;
    }

    /**
     * 使用DES/CBC解密，失败时返回null
     *
     * @param key
     *            密钥
     * @param hexStr
     *            密文
     * @param ivKey
     *            初始值
     * @return 源数据
     */
    public static byte[] decode(String key, byte[] hexStr, String ivKey){
        byte[] decryptedData = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            java.security.Key securekey = keyfactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec paramSpec = new IvParameterSpec(ivKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, securekey,paramSpec);
            // A wrong key or IV usually surfaces here as a padding error, which the catch turns
            // into null.
            decryptedData = cipher.doFinal(hexStr);
        } catch (Exception e) {
            e.toString();
            return null;
        }
        return decryptedData;
    }

}
