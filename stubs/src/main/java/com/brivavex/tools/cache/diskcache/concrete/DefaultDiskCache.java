package com.brivavex.tools.cache.diskcache.concrete;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

/**
 * Stand-in for the maker's disk cache, which can't be had: a key-value cache kept in one file by
 * H2's MVStore. Values are stored serialized, so a get returns a copy, and each put is committed
 * to the file before it returns. Entries never expire and the size limits are not enforced.
 */
public class DefaultDiskCache {

	private final MVStore store;
	private final MVMap<Object, byte[]> map;

	public DefaultDiskCache(File file, String name, long expireTime) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		store = new MVStore.Builder().fileName(file.getPath()).autoCommitDisabled().open();
		store.setRetentionTime(0);
		map = store.openMap(name);
	}

	public Object get(Serializable key) {
		byte[] bytes = map.get(key);
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("[DefaultDiskCache] [unreadable value] [" + key + "]", e);
		}
	}

	public void put(Serializable key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new IllegalStateException("[DefaultDiskCache] [unwritable value] [" + key + "]", e);
		}
		map.put(key, bytes.toByteArray());
		store.commit();
	}

	public void setMaxMemorySize(long maxMemorySize) {
		store.setCacheSize((int) (maxMemorySize / (1024 * 1024)));
	}

	public void setMaxElementNum(int maxElementNum) {
	}

	public void setMaxDiskSize(long maxDiskSize) {
	}
}
