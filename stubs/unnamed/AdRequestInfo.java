// Stand-in for play-services-ads, which is not served: no ad ever loads or shows.
package unnamed;

public class AdRequestInfo {
    public static final String EMULATOR_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequestInfo build() {
            return new AdRequestInfo();
        }
    }
}
