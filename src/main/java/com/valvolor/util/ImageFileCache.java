/*
 * Holds no fields, and its no-argument constructor does no work.
 */
package com.valvolor.util;

/**
 * Only constructed (HomeActivity); nothing is cached through it.
 */
public class ImageFileCache {

	public ImageFileCache() {

	}
}
