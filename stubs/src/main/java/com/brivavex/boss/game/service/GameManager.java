package com.brivavex.boss.game.service;

import com.brivavex.boss.game.model.Game;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the game registry, which can't be had: the games of games.properties (name=id).
 */
public class GameManager {

	private static GameManager instance;
	private final Map<String, Game> games = new HashMap<String, Game>();

	private GameManager() throws IOException {
		Properties properties = new Properties();
		try (InputStream in = GameManager.class.getResourceAsStream("/games.properties")) {
			properties.load(in);
		}
		for (String name : properties.stringPropertyNames()) {
			games.put(name, new Game(Long.parseLong(properties.getProperty(name).trim()), name));
		}
	}

	public static synchronized GameManager getInstance() throws IOException {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/**
	 * Returns null for a name that is not registered.
	 */
	public Game getGame(String name) {
		return games.get(name);
	}
}
