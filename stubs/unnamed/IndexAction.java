// Stand-in for Google app indexing, which is not served: plain values that nothing sends.
package unnamed;

public class IndexAction {

    public static class Builder {

        public Builder(String type) {
        }

        public Builder setObject(IndexThing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public IndexAction build() {
            return new IndexAction();
        }
    }
}
