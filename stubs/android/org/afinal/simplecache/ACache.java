// Stand-in for the afinal ACache disk cache: one file per key in its directory, holding the expiry time and the value; the oldest files go when the size or count limit is passed.
package org.afinal.simplecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACache {

	private File dir;
	private long maxSize;
	private int maxCount;

	private ACache(File dir, long maxSize, int maxCount) {
		this.dir = dir;
		this.maxSize = maxSize;
		this.maxCount = maxCount;
		dir.mkdirs();
	}

	/**
	 * Builds a new instance on every call, where ACache keeps one instance per directory.
	 */
	public static ACache get(File cacheDir, int maxSize, int maxCount) {
		return new ACache(cacheDir, maxSize, maxCount);
	}

	public void put(String key, String value, int saveTime) {
		write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
	}

	public void put(String key, JSONObject value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public void put(String key, Bitmap value, int saveTime) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(key, out.toByteArray(), saveTime);
	}

	public void put(String key, Serializable value, int saveTime) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(value);
		} catch (IOException e) {
			remove(key);
			return;
		}
		write(key, out.toByteArray(), saveTime);
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public JSONObject getAsJSONObject(String key) {
		String s = getAsString(key);
		try {
			return s == null ? null : new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String s = getAsString(key);
		try {
			return s == null ? null : new JSONArray(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = read(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/**
	 * Puts the expiry time first as an 8-byte long; ACache writes a text header there instead.
	 */
	private void write(String key, byte[] data, int saveTime) {
		File file = file(key);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
			out.write(data);
		} catch (IOException e) {
			file.delete();
			return;
		}
		// Over the limits: the oldest other files are deleted first; the one just written stays.
		File[] files = dir.listFiles();
		// Orders by last write only, since read() never touches lastModified; ACache refreshes a
		// file's time on each read, so there the least recently used go first.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		int count = files.length;
		for (File f : files) {
			if (count <= maxCount && size <= maxSize) {
				break;
			}
			if (!f.equals(file)) {
				count--;
				size -= f.length();
				f.delete();
			}
		}
	}

	// An expired or unreadable entry reads as null and is removed.
	private byte[] read(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			long expiresAt = in.readLong();
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			if (expiresAt > System.currentTimeMillis()) {
				return data;
			}
		} catch (IOException e) {
		}
		file.delete();
		return null;
	}
}
