// Stand-in for the ads SDK's AdRequest, which no registry here serves: it only collects the test
// devices it is given.
package com.google.android.gms.ads;

import java.util.ArrayList;

public class AdRequest {

    final ArrayList<String> testDevices;

    private AdRequest(ArrayList<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {

        private final ArrayList<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
