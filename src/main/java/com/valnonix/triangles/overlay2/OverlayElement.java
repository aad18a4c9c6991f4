/*
 * Adds asset binding to TransitionStep: bind attaches fonts, text and images, and unbind releases
 * them.
 */
package com.valnonix.triangles.overlay2;

import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.b.ui.carousel.TransitionStep;

public interface OverlayElement extends TransitionStep {
  void unbind();
  void bind (GameAssets gameAssets, HelpAssets helpAssets);
}
