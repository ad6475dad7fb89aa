// Stand-in for Google app indexing, which is not served: plain values that nothing sends.
package unnamed;

import android.net.Uri;

public class IndexThing {
    public final String name;
    public final Uri url;

    IndexThing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public IndexThing build() {
            return new IndexThing(name, url);
        }
    }
}
