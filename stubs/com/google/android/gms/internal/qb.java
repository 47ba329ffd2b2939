// Stand-in for the Play services toString helper (Objects.toStringHelper).
package com.google.android.gms.internal;

public final class qb {
    private final StringBuilder text;

    private qb(Object owner) {
        text = new StringBuilder(owner.getClass().getSimpleName()).append('{');
    }

    public static qb a(Object owner) {
        return new qb(owner);
    }

    public qb a(String name, Object value) {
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
