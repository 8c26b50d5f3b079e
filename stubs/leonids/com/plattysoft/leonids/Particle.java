// Stand-in for the Leonids particle library (com.plattysoft.leonids), not served by any registry.
// One particle: the image it shows and its lifetime.
package com.plattysoft.leonids;

import android.graphics.Bitmap;

public class Particle {
    public Bitmap mImage;
    public long mTimeToLive;

    public Particle(Bitmap image) {
        mImage = image;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }
}
