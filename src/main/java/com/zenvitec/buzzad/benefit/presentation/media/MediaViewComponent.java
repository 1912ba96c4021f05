/*
 * Common operations MediaView uses on its image or video child: visibility, image loading and
 * aspect ratio.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

public interface MediaViewComponent {

    public static final float ASPECT_RATIO_NONE = 0;

    public void setVisibility(int visibility);
    public void loadMediaImage(String imageUrl);
    public void setAspectRatio(double aspectRatio);

}
