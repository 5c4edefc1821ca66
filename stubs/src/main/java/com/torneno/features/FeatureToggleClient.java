// Stand-in for the platform's feature-toggle service: answers from the features switched on, none by default.
package com.torneno.features;

import java.util.HashSet;
import java.util.Set;

public class FeatureToggleClient {
    private final Set<String> enabledFeatures = new HashSet<>();

    public boolean isFeatureEnabled(final String feature) {
        return enabledFeatures.contains(feature);
    }

    public void setFeatureEnabled(final String feature, final boolean enabled) {
        if (enabled) {
            enabledFeatures.add(feature);
        } else {
            enabledFeatures.remove(feature);
        }
    }
}
