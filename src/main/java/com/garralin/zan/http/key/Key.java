/*
 * Wraps outgoing text in an encrypted JSON envelope and opens the envelopes the server returns.
 * getBuildedParams compresses the text with Tools, DES-encrypts and Base64-encodes it, then sends
 * it with a random client key and the Unix-seconds timestamp; getJsonData reverses these steps
 * using the key and timestamp from the reply. Both sides build the DES key from the last four
 * client-key characters, KEY_STRING and the last four timestamp digits, hashed by
 * MD5Util.string2MD5 and cut to eight characters, with the last eight timestamp digits as IV.
 */
package com.garralin.zan.http.key;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class Key {

    protected static final String KEY_STRING = "YOUR_KEY_STRING";

    public static String getBuildedParams(String serverData) {

        String entityData = null;

        try {

            String serverTime = System.currentTimeMillis() / 1000 + "";
            // For a timestamp of 1234567890, timeKey is 7890 and ivKey is 34567890.
            String timeKey = serverTime.substring(serverTime.length() - 4,
                    serverTime.length());
            String ivKey = serverTime.substring(serverTime.length() - 8,
                    serverTime.length());
            // The client key travels unencrypted in the key field so the receiver can rebuild the
            // same DES key; it needs at least four characters or substring throws and an empty
            // string is returned.
            String clientKey = Tools.getRandomStr();
            String realKeyKey = clientKey.substring(clientKey.length() - 4,
                    clientKey.length());

            byte[] jsonDataByteZiped = Tools.getGZipCompressed(serverData);

            String keykey = (realKeyKey + KEY_STRING + timeKey);

            String key = MD5Util.string2MD5(keykey);

            if ((key == null) || (key.isEmpty())) {
                Log.e("xhc.pay.key.error", "key error");
                return "";
            }

            // Only eight characters are kept because DESKeySpec reads just eight key bytes.
            keykey = key.substring(0, 8);

            byte[] desDataByte = Des.encode(keykey, jsonDataByteZiped, ivKey);
            // 对Des加密后的数据进行base64编码
            byte[] desBasedByte = Base64Coder.encodeByte(desDataByte);
            // 传递Des加密后经过base64编码的字符串
            JSONObject obj = new JSONObject();
            obj.put("key", clientKey);
            obj.put("timestamp", serverTime);
            obj.put("data", new String(desBasedByte));
            entityData = obj.toString();
            return entityData;
        } catch (Exception e) {
            // Any failure yields an empty string rather than null.
            return "";
        }

    }

    /**
     * 根据参数处理key，进行解密操作
     *
     * @param jData 服务端给的json
     * @return desJson des解开的json
     */
    public static String getJsonData(String jData) {

        String desJson = "";
        if (jData.equals("") || jData.length() < 2) {
            return jData;
        } else {
            try {
                // This parse only checks that a JSON object lies between the first { and the last
                // }; a missing brace makes substring or parsing throw, and desJson stays empty.
                new JSONObject(jData.substring(jData.indexOf("{"),
                        jData.lastIndexOf("}") + 1));

                JSONObject jdata = null;
                // Text around the object is cut off, so a reply like cb({...}) is read as {...}.
                if (jData.charAt(0) != '{'
                        || jData.charAt(jData.length() - 1) != '}') {
                    jdata = new JSONObject(jData.substring(
                            jData.indexOf("{"), jData.lastIndexOf("}") + 1));
                } else {
                    jdata = new JSONObject(jData);
                }

                String serverTime = jdata.getString("timestamp");

                String clientKey = jdata.getString("key");

                String jdecryptData = jdata.getString("data");

                // These slices must match those in getBuildedParams, otherwise the derived key or
                // IV differs and decryption fails.
                String ivKey = serverTime.substring(serverTime.length() - 8,
                        serverTime.length());

                String realKeyKey = clientKey.substring(clientKey.length() - 4,
                        clientKey.length());

                String timeKey = serverTime.substring(serverTime.length() - 4,
                        serverTime.length());

                String keykey = realKeyKey + KEY_STRING + timeKey;

                String key = MD5Util.string2MD5(keykey);
                if ((key == null) || (key.isEmpty())){
                    Log.e("xhc.pay.unkey.error", "key error");
                    return "";
                }


                keykey = key.substring(0, 8);

                // 得到data数据解一次base64编码
                byte[] base64 = Base64Coder.decodeByte(jdecryptData);
                // 再将经过base64编码的字符串通过Des解密，然后解压缩。
                desJson = new String(Tools.getGZipUncompress(Des.decode(keykey, base64, ivKey)));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return desJson;
        }
    }

    /**
     * 一些压缩方法 - 解压缩
     */

    public static byte[] getGZipUncompress(byte[] dataBytes) throws IOException {
        // The capacity is only a starting size; the stream grows as inflated data exceeds it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(dataBytes.length);
        Inflater decompressor = new Inflater();
        byte[] result = null;
        try {
            decompressor.setInput(dataBytes);
            // Decompress the bytes
            byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);
                // Stop on empty or truncated input instead of looping forever
                if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, count);
            }
            result = bos.toByteArray();
            // Get the decompressed data
            bos.close();
        }catch (Exception e){
            e.toString();
            return null;
        }finally {
            // Releases the native zlib state on every path, including the early null return.
            decompressor.end();
        }

        return result;
    }

}
