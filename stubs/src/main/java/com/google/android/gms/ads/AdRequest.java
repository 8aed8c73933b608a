// Stand-in for the AdMob SDK's AdRequest: keeps the network extras and test devices it was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> mNetworkExtras;
    private final List<String> mTestDevices;

    private AdRequest(Builder builder) {
        mNetworkExtras = new HashMap<>(builder.mNetworkExtras);
        mTestDevices = new ArrayList<>(builder.mTestDevices);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();
        private final List<String> mTestDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
