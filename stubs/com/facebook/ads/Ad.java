// Stand-in for the Facebook Audience Network SDK, which is not served: no ad ever loads or shows.
package com.facebook.ads;

public interface Ad {
}
