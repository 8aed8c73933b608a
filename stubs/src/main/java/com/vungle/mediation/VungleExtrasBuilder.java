// Stand-in for the Vungle adapter's VungleExtrasBuilder: builds a Bundle holding the placements it was given.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {
    private final String[] mPlacements;

    public VungleExtrasBuilder(String[] placements) {
        mPlacements = placements;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("playPlacements", mPlacements);
        return bundle;
    }
}
