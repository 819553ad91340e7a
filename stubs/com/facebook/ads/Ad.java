// Stand-in for the Facebook Audience Network SDK: Ad, the type every ad object is reported to
// its listener as.
package com.facebook.ads;

public interface Ad {
}
