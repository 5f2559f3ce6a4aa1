/*
 * Exposes SelectPicActivity's behaviour under this package's own activity name.
 */
package com.example.honeycomb;

import Image.SelectPicActivity;

public class PortraitActivity extends SelectPicActivity {
}
