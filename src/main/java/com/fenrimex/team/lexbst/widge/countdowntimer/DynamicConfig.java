/*
 * An immutable set of format changes for CountdownView.dynamicShow, built through Builder. Each
 * field is boxed, and null means "not set": dynamicShow skips null fields, so the view keeps its
 * current value for them. A config that sets only suffixSecond therefore changes that suffix
 * alone. Every Builder field starts out null.
 */
package com.fenrimex.team.lexbst.widge.countdowntimer;

/**
 * How a {@link CountdownView} shows its time: whether days and hours show, the words after each
 * part and their size.
 */
public class DynamicConfig {

    /**
     * Package-private so that CountdownView, in the same package, can read the fields directly.
     */
    final Boolean showDay;
    final Boolean showHour;
    final String suffixDay;
    final String suffixHour;
    final String suffixMinute;
    final String suffixSecond;
    final Float suffixTextSize;

    /**
     * Takes a snapshot of the builder's values. A builder that is changed later does not affect
     * configs already built.
     */
    private DynamicConfig(Builder builder) {
        showDay = builder.showDay;
        showHour = builder.showHour;
        suffixDay = builder.suffixDay;
        suffixHour = builder.suffixHour;
        suffixMinute = builder.suffixMinute;
        suffixSecond = builder.suffixSecond;
        suffixTextSize = builder.suffixTextSize;
    }

    /**
     * Each setter returns the builder, so calls chain into one expression that ends in build().
     */
    public static class Builder {
        private Boolean showDay;
        private Boolean showHour;
        private String suffixDay;
        private String suffixHour;
        private String suffixMinute;
        private String suffixSecond;
        private Float suffixTextSize;

        public Builder setShowDay(Boolean showDay) {
            this.showDay = showDay;
            return this;
        }

        public Builder setShowHour(Boolean showHour) {
            this.showHour = showHour;
            return this;
        }

        public Builder setSuffixDay(String suffixDay) {
            this.suffixDay = suffixDay;
            return this;
        }

        public Builder setSuffixHour(String suffixHour) {
            this.suffixHour = suffixHour;
            return this;
        }

        public Builder setSuffixMinute(String suffixMinute) {
            this.suffixMinute = suffixMinute;
            return this;
        }

        public Builder setSuffixSecond(String suffixSecond) {
            this.suffixSecond = suffixSecond;
            return this;
        }

        /**
         * @param suffixTextSize in sp
         */
        public Builder setSuffixTextSize(float suffixTextSize) {
            // The float is boxed here, so once this setter is called the size always counts as
            // set, even at 0.
            this.suffixTextSize = suffixTextSize;
            return this;
        }

        public DynamicConfig build() {
            // Each call makes a new config, so one builder can give several.
            return new DynamicConfig(this);
        }
    }
}
