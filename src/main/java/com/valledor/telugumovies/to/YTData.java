/*
 * A bean that JsonReader fills for one playable entry. Its equality rests on title, YouTube id and
 * mirror list only, so two copies of the same entry read at different times compare equal.
 */
package com.valledor.telugumovies.to;

import java.util.List;

/**
 * One movie, song, comedy, show or trailer. Stored with Gson for the favourites.
 */
public class YTData {

	private String title;
	private String image;
	/** in seconds */
	private int duration;
	private double rating;
	private String youtubeId;
	private List<String> actorsList;
	/** a movie's YouTube ids */
	private List<String> mirrors;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public List<String> getActorsList() {
		return actorsList;
	}

	public void setActorsList(List<String> actorsList) {
		this.actorsList = actorsList;
	}

	public List<String> getMirrors() {
		return mirrors;
	}

	public void setMirrors(List<String> mirrors) {
		this.mirrors = mirrors;
	}

	/**
	 * The same video: same title, and the same YouTube id or mirrors.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof YTData)) {
			return false;
		}
		YTData other = (YTData) o;
		// Rating, duration, image and actors are ignored. For example, two movies with the same
		// title, no youtubeId and equal mirror lists in the same order are equal even if their
		// ratings differ.
		return equal(title, other.title) && equal(youtubeId, other.youtubeId)
				&& equal(mirrors, other.mirrors);
	}

	@Override
	public int hashCode() {
		// Hashing only the title stays consistent with equals, since equal objects always share a
		// title; a null title hashes to 0.
		return title == null ? 0 : title.hashCode();
	}

	private static boolean equal(Object a, Object b) {
		// Two nulls count as equal, and null never equals a non-null value.
		return a == null ? b == null : a.equals(b);
	}
}
