package com.garralin.zan.http.key;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.zip.Deflater;

/**
 * 参数加密用的工具: client key and zlib compression (Deflater/Inflater, as Key inflates).
 */
public class Tools {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int RANDOM_LENGTH = 16;
	private static final SecureRandom random = new SecureRandom();

	/**
	 * A fresh client key of RANDOM_LENGTH letters and digits; Key uses its last 4 characters.
	 */
	public static String getRandomStr() {
		StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
		for (int i = 0; i < RANDOM_LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 压缩: the UTF-8 bytes of data, zlib deflated.
	 */
	public static byte[] getGZipCompressed(String data) {
		byte[] input = data.getBytes(StandardCharsets.UTF_8);
		Deflater compressor = new Deflater();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
		try {
			compressor.setInput(input);
			compressor.finish();
			byte[] buf = new byte[1024];
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
		} finally {
			compressor.end();
		}
		return bos.toByteArray();
	}

	/**
	 * 解压缩: zlib inflate, the same as Key.getGZipUncompress (null when the data does not inflate).
	 */
	public static byte[] getGZipUncompress(byte[] dataBytes) throws IOException {
		return Key.getGZipUncompress(dataBytes);
	}
}
