package com.brivavex.boss.game.model;

/**
 * Stand-in for the game registry's model, which can't be had: a game's id and name.
 */
public class Game {

	private final long id;
	private final String name;

	public Game(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
