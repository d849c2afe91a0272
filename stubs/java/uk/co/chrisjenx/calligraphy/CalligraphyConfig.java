// Stand-in for Calligraphy (not served on Maven Central): holds the default font settings; no font is applied.
package uk.co.chrisjenx.calligraphy;

public class CalligraphyConfig {

    private static CalligraphyConfig defaultConfig;

    public static void initDefault(CalligraphyConfig config) {
        defaultConfig = config;
    }

    public static class Builder {

        private final CalligraphyConfig config = new CalligraphyConfig();

        /**
         * Ignores the path, unlike Calligraphy, which applies it as default font.
         */
        public Builder setDefaultFontPath(String fontPath) {
            return this;
        }

        public Builder setFontAttrId(int fontAttrId) {
            return this;
        }

        public CalligraphyConfig build() {
            return config;
        }
    }
}
