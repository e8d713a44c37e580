// Stand-in for the platform's legacy Apache HTTP class that Mixpanel posts with: a device (targetSdkVersion 22) has
// it on its boot class path, Robolectric's android-all does not.
package org.apache.http;

public interface NameValuePair {
    String getName();

    String getValue();
}
