/*
 * Builds an android Path for a polygon described by a PolygonShapeSpec.
 */
package com.example.liubianxing;

import android.graphics.Path;

public interface PolygonShape {
	  Path getPolygonPath(PolygonShapeSpec polygonShapeSpec);
}
