/*
 * Holds an actor's id and name; sorting a list of actors orders it by name, ignoring case.
 */
package com.valledor.telugumovies.to;

public class Actor implements Comparable<Actor> {

	private int id;
	private String name;

	public Actor(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Sorts by name. */
	@Override
	public int compareTo(Actor another) {
		return name.compareToIgnoreCase(another.name);
	}
}
