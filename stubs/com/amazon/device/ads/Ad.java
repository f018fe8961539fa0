// Stand-in for Amazon mobile ads' ad type.
package com.amazon.device.ads;

public interface Ad {
}
