/*
 * Wraps another CharSequence so that toString returns prefix() + wrapped text + suffix(), where
 * subclasses supply the prefix and suffix. Only toString exposes the wrapped text; charAt, length
 * and subSequence return fixed values.
 */
package com.bramelor.apollologger.base;

public abstract class ChainingCharSequence implements CharSequence {
    private CharSequence charSequence;
    private StringBuilder stringBuilder;

    public ChainingCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    @Override
    public String toString() {
        stringBuilder = new StringBuilder();
        stringBuilder.append(prefix()) //前墜
                .append(charSequence.toString()) //本尊
                .append(suffix());//後墜
        return stringBuilder.toString();
    }

    @Override
    public char charAt(int index) {
        return 0;
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return null;
    }

    /**
     * The default is an empty string, so a subclass that overrides neither hook yields the wrapped
     * text unchanged.
     */
    protected String prefix() {
        return "";
    }

    protected String suffix() {
        return "";
    }
}
