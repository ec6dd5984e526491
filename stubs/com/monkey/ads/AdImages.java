// Stand-in for the com.monkey promo images, which cannot be had: there are no images.
package com.monkey.ads;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Up to three promo images for a placement; null where there is none.
 */
public class AdImages {
    public AdImages(String placement) {
    }

    public Image getTopImage() {
        return null;
    }

    public Image getMiddleImage() {
        return null;
    }

    public Image getBottomImage() {
        return null;
    }
}
