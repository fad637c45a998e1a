/*
 * Serializable pair of a display name and a file path for one audio entry.
 */
package com.evnelia.mp3.musiccutter.model;

import java.io.Serializable;

public final class AudioItem implements Serializable {
	String name;
	String path;

	public AudioItem(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public final String getName() {
		return this.name;
	}

	public final String getPath() {
		return this.path;
	}
}
