// Stand-in for Google app indexing, which is not served: plain values that nothing sends.
package unnamed;

import android.net.Uri;

public class IndexThing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public IndexThing build() {
            return new IndexThing();
        }
    }
}
