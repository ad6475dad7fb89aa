// Stand-in for Google app indexing, which is not served: plain values that nothing sends.
package unnamed;

public class IndexAction {
    public final String type;
    public final IndexThing object;
    public final String actionStatus;

    IndexAction(String type, IndexThing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    public static class Builder {
        private final String type;
        private IndexThing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(IndexThing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public IndexAction build() {
            return new IndexAction(type, object, actionStatus);
        }
    }
}
