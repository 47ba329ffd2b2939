// Stand-in for the Play services toString helper (Objects.toStringHelper).
package com.google.android.gms.common.internal;

public final class Objects {

    public static ToStringHelper toStringHelper(Object owner) {
        return new ToStringHelper(owner);
    }

    public static final class ToStringHelper {
        private final StringBuilder text;

        private ToStringHelper(Object owner) {
            text = new StringBuilder(owner.getClass().getSimpleName()).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            if (text.charAt(text.length() - 1) != '{') {
                text.append(", ");
            }
            text.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text + "}";
        }
    }
}
