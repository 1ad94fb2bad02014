/*
 * Wraps a reflective Type in canonical form, with its raw class and hash computed once at
 * construction. Equality and string form are delegated to Gson's type utilities, so two tokens
 * built from equivalent Type objects compare equal.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public class TypeToken {
    final Type type;
    final Class rawType;
    final int hash;

    TypeToken(Type type) {
        // A null type makes checkNotNull throw, so every token holds a non-null canonical type.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = $Gson$Types.getRawType(this.type);
        // Cached because the type is final; hashCode then stays consistent with equals, which
        // compares the same canonical types.
        this.hash = this.type.hashCode();
    }

    public static TypeToken fromClass(Class cls) {
        return new TypeToken(cls);
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken(type);
    }

    public final Class getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares structurally through $Gson$Types.equals, not by reference, so separately built
        // equivalent types are equal.
        return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
