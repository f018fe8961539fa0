// Stand-in for Millennial Media's ad type (no ad server here; see standin.StandIn).
package com.millennialmedia.android;

public interface MMAd {
}
