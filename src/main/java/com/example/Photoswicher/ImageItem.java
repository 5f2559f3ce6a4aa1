/*
 * An empty class with no fields or methods.
 */
package com.example.Photoswicher;

public class ImageItem {
}
