/*
 * Fixes l's element type to byte[]: each index or value method casts between Object and byte[] and
 * forwards to the inherited b, while c throws on any non-null value that is not a byte[].
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

final class b extends l<byte[]> {
    b(a realm, OsList osList, Class<byte[]> cls) {
        super(realm, osList, cls);
    }

    @Override
    public void b(int i, Object obj) {
        b.a(i, (byte[]) obj);
    }

    @Override
    public void b(Object obj) {
        b.a((byte[]) obj);
    }

    @Override
    protected void d(int i, Object obj) {
        b.b(i, (byte[]) obj);
    }

    @Override
    public byte[] b(int i) {
        return (byte[]) b.e(i);
    }

    @Override
    protected void c(Object obj) {
        // A null value passes this check; an Integer, for example, fails it with a message ending
        // in "actual: java.lang.Integer .".
        if (obj != null && !(obj instanceof byte[])) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", new Object[]{"byte[]", obj.getClass().getName()}));
        }
    }
}
