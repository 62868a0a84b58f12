package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's methods for music: the tracks of a category page by page, and the address a track
 * plays from. The categories come with the LoginUser (AccountApi.view); each gets a picture here, a
 * plain block of its own colour. A track plays a WAV made here: a tone as long as its length.
 */
class MusicApi {

	private static final int RATE = 8000;

	/** track id -> the URL its sound is served at, made on the first ask */
	private final Map<String, String> urls = new HashMap<String, String>();

	MusicApi(final StubServer server) throws Exception {
		JSONArray categories = server.data.getJSONObject("music").getJSONArray("categoryMusicList");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			c.put("img", server.picture(c.getString("id") + ".png", 300, 100, Color.HSBtoRGB(i / (float) categories.length(), 0.4f, 0.9f)));
		}
		server.route("getMusicList", req -> {
			List<JSONObject> tracks = new ArrayList<JSONObject>();
			for (JSONObject t : server.list("music", "tracks")) {
				if (t.getString("categoryId").equals(req.need("categoryId"))) {
					tracks.add(t);
				}
			}
			return StubServer.page(tracks, req);
		});
		server.route("getMusicInfo", req -> {
			for (JSONObject t : server.list("music", "tracks")) {
				String id = t.getString("id");
				if (id.equals(req.need("id"))) {
					// a track may name its own address (e.g. a video); the others play the tone
					if (t.has("url")) {
						return t.getString("url");
					}
					if (!urls.containsKey(id)) {
						urls.put(id, server.store(id + ".wav", wav(t.getString("length"), Integer.parseInt(id))));
					}
					return urls.get(id);
				}
			}
			throw new StubServer.Fail("0", "歌曲不存在");
		});
	}

	/** A WAV (8 kHz, 8 bit, mono) of a tone lasting length ("mm:ss"); the pitch climbs a semitone from one id to the next. */
	static byte[] wav(String length, int id) {
		String[] ms = length.split(":");
		int n = RATE * (Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]));
		double hz = 220 * Math.pow(2, id % 12 / 12.0);
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / RATE)));
		}
		return b.array();
	}
}
