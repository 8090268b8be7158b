package com.picker.image.model;

import java.io.Serializable;

/**
 * Stand-in for the image picker library's picked image (com.picker.image), which no registry
 * serves: the file path of one image the user picked. The picker hands them back in its result.
 */
public class ImageEntry implements Serializable {

	public final String path;

	public ImageEntry(String path) {
		this.path = path;
	}
}
