package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garralin.zan.http.key.Key;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request encoding of http/key read back with the same key derivation. */
@RunWith(RobolectricTestRunner.class)
public class KeyTest {

	@Test
	public void builtParamsReadBackToTheSameJson() throws Exception {
		String json = "{\"uid\":12,\"name\":\"小明\",\"text\":\"" + "abc".repeat(200) + "\"}";
		String built = Key.getBuildedParams(json);

		JSONObject envelope = new JSONObject(built);
		assertNotEquals(json, envelope.getString("data"));
		assertEquals(json, Key.getJsonData(built));
	}

	@Test
	public void aTamperedTimestampDoesNotDecode() throws Exception {
		JSONObject envelope = new JSONObject(Key.getBuildedParams("{\"uid\":12}"));
		long ts = Long.parseLong(envelope.getString("timestamp"));
		envelope.put("timestamp", String.valueOf(ts - 11111));
		assertNotEquals("{\"uid\":12}", Key.getJsonData(envelope.toString()));
	}
}
