/*
 * Proxy subclass of OccupantProfile that reads and writes its five fields, remoteId, localId and
 * three boolean flags, in a row of the BLOccupantProfile table rather than in Java fields. The
 * schema is built once into m, and the nested a maps each field name to its column key. K2 fills k
 * and l from a per-thread context, which a(realm, row) and the update path of b(...) fill just
 * before making a proxy. Static methods copy a plain object in, insert it by native calls, or copy
 * a managed one back out; equality uses realm path, table name and row index.
 */
package io.realm;

import com.welravia.mainapp.servicesandoffers.model.OccupantProfile;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.l;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class t2 extends OccupantProfile
    implements l, u2 {

  /**
   * Built once when the class loads; a5() returns this same instance rather than rebuilding it.
   */
  private static final OsObjectSchemaInfo m = Z4();
  /**
   * k holds the column keys and l the per-proxy state; both stay null until K2 runs, and every
   * accessor dereferences them.
   */
  private a k;
  private r<OccupantProfile> l;

  t2() {
    l.g();
  }

  /**
   * Does its setup only once, since a non-null l means it has already run. It copies four values
   * from the per-thread context into l and casts the context's column info to a, so it works only
   * while a caller such as a(realm, row) has filled that context and not yet reset it.
   */
  @Override
  public void K2() {
    if (this.l != null) {
      return;
    }
    final io.realm.a.e_2 context = io.realm.a.n.get();
    this.k = (a) context.c();
    this.l = new r<OccupantProfile>(this);
    l.a(context.e());
    l.b(context.f());
    l.a(context.b());
    l.a(context.d());
  }

  /**
   * Each getter calls l.c().c() before reading its column; remoteId may come back null because
   * b(String) can store null.
   */
  @Override
  public String a() {
    l.c().c();
    return l.d().n(k.f);
  }

  /**
   * While l.f() is true, the write is dropped unless l.a() allows it, and then it goes through the
   * row's table with the row index and a final true. Otherwise the row is written directly, and
   * null is stored as an explicit null through i.
   */
  @Override
  public void b(String value) {
    if (l.f()) {
      if (!l.a()) {
        return;
      }
      io.realm.internal.n row = l.d();
      if (value == null) {
        row.g().a(k.f, row.f(), true);
      } else {
        row.g().a(k.f, row.f(), value, true);
      }
    } else {
      l.c().c();
      if (value == null) {
        l.d().i(k.f);
      } else {
        l.d().a(k.f, value);
      }
    }
  }

  @Override
  public String c() {
    l.c().c();
    return l.d().n(k.g);
  }

  /**
   * localId is the key that rows are found by, so it can only be set at creation through the
   * builders in the static methods. Afterwards this throws, and while l.f() is true it does
   * nothing.
   */
  @Override
  public void a(String value) {
    if (l.f()) {
      return;
    } else {
      l.c().c();
      throw new RealmException("Primary key field 'localId' cannot be changed after object was created.");
    }
  }

  @Override
  public boolean d() {
    l.c().c();
    return l.d().a(k.h);
  }

  /**
   * Same two-branch pattern as b(String); the boolean columns h, i and j have no null case.
   */
  @Override
  public void a(boolean value) {
    if (l.f()) {
      if (!l.a()) {
        return;
      }
      io.realm.internal.n row = l.d();
      row.g().a(k.h, row.f(), value, true);
    } else {
      l.c().c();
      l.d().a(k.h, value);
    }
  }

  /**
   * b() reads isCreated and S2() reads isServicesWaiverConfirmed, per the column names bound in a.
   */
  @Override
  public boolean b() {
    l.c().c();
    return l.d().a(k.i);
  }

  @Override
  public void b(boolean value) {
    if (l.f()) {
      if (!l.a()) {
        return;
      }
      io.realm.internal.n row = l.d();
      row.g().a(k.i, row.f(), value, true);
    } else {
      l.c().c();
      l.d().a(k.i, value);
    }
  }

  @Override
  public boolean S2() {
    l.c().c();
    return l.d().a(k.j);
  }

  @Override
  public void b0(boolean value) {
    if (l.f()) {
      if (!l.a()) {
        return;
      }
      io.realm.internal.n row = l.d();
      row.g().a(k.j, row.f(), value, true);
    } else {
      l.c().c();
      l.d().a(k.j, value);
    }
  }

  /**
   * Declares five persisted properties. The first two builder flags are true only for localId, the
   * primary key named in a(String)'s exception; the last flag is false only for remoteId, the one
   * column the setters and inserts write null into.
   */
  private static OsObjectSchemaInfo Z4() {
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("BLOccupantProfile", 5, 0);
    builder.a("remoteId", RealmFieldType.STRING, false, false, false);
    builder.a("localId", RealmFieldType.STRING, true, true, true);
    builder.a("isUpdated", RealmFieldType.BOOLEAN, false, false, true);
    builder.a("isCreated", RealmFieldType.BOOLEAN, false, false, true);
    builder.a("isServicesWaiverConfirmed", RealmFieldType.BOOLEAN, false, false, true);
    return builder.a();
  }

  public static OsObjectSchemaInfo a5() {
    return m;
  }

  /**
   * Each call looks the column keys up again for the given schema.
   */
  public static a a(OsSchemaInfo schemaInfo) {
    return new a(schemaInfo);
  }

  // Wraps an existing row in a new proxy instance.
  private static t2 a(io.realm.a realm, io.realm.internal.n row) {
    // The context holds realm, row and column info while the constructor runs and is reset right
    // after, so the new proxy's K2 can find them.
    final io.realm.a.e_2 objectContext = io.realm.a.n.get();
    objectContext.a(realm, row, realm.n().a(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class), false, Collections.emptyList());
    t2 obj = new t2();
    objectContext.a();
    return obj;
  }

  public static OccupantProfile b(s realm, a columnInfo,
      OccupantProfile object, boolean update, Map<y,l> cache,
      Set<ImportFlag> flags) {
    // An object that is already a proxy is refused with IllegalArgumentException if its realm's f
    // differs, whatever its path; if f matches and the path is the same, it is returned unchanged.
    if (object instanceof l) {
      l realmObject = (l) object;
      final r<?> realmObjectContext = realmObject.c4();
      if (realmObjectContext.c() != null) {
        final io.realm.a realm$ = realmObjectContext.c();
        if (realm$.f != realm.f) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        if (realm$.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final io.realm.a.e_2 objectContext = io.realm.a.n.get();
    // The cache maps source objects to proxies made earlier in this copy, so an object reached
    // twice yields one proxy.
    l cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (OccupantProfile) cachedRealmObject;
    }

    t2 realmObject = null;

    // With update set, the row is looked up by localId in column g, and -1 means it is absent.
    // Example: if localId a1 sits at row 4, row 4 is wrapped and later overwritten; if a2 is not
    // found, update turns false and a new row is copied in.
    if (update) {
      Table table = realm.b(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
      long rowIndex = table.a(columnInfo.g, object.c());
      if (rowIndex != -1L) {
        try {
          objectContext.a(realm, table.h(rowIndex), columnInfo, false, Collections.<String>emptyList());
          realmObject = new t2();
          cache.put(object, realmObject);
        } finally {
          // The reset sits in finally so that a failed construction cannot leave this row in the
          // per-thread context for the next proxy.
          objectContext.a();
        }
      } else {
        update = false;
      }
    }

    // The a that takes realmObject overwrites the wrapped row; the other a creates a new one.
    return (update) ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
  }

  public static OccupantProfile a(s realm, a columnInfo,
      OccupantProfile newObject, boolean update, Map<y,l> cache,
      Set<ImportFlag> flags) {
    // Skips objects already copied in this pass. All five values, localId included, go into one
    // builder, and builder.a() creates the row in one step before it is wrapped and cached.
    l realmObjectBase = cache.get(newObject);
    if (realmObjectBase != null) {
      return (OccupantProfile) realmObjectBase;
    }

    Table table = realm.b(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);

    // Add all non-"object reference" fields
    builder.a(columnInfo.f, newObject.a());
    builder.a(columnInfo.g, newObject.c());
    builder.a(columnInfo.h, newObject.d());
    builder.a(columnInfo.i, newObject.b());
    builder.a(columnInfo.j, newObject.S2());

    io.realm.internal.n row = builder.a();
    t2 realmObjectCopy = a(realm, row);
    cache.put(newObject, realmObjectCopy);
    return realmObjectCopy;
  }

  /**
   * Inserts without building a proxy and returns the row index. A proxy already in a realm with
   * this path is not written again; its own row index is returned.
   */
  public static long a(s realm, OccupantProfile object, Map<y, Long> cache) {
    if (object instanceof l) {
      l realmObject = (l) object;
      if (realmObject.c4().c() != null && realmObject.c4().c().getPath().equals(realm.getPath())) {
        return realmObject.c4().d().f();
      }
    }
    Table table = realm.b(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.n().a(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    long pkColumnIndex = columnInfo.g;
    String primaryKeyValue = object.c();
    long rowIndex = -1L;
    // A null localId skips the search, so rowIndex stays -1 and a row is created with a null key.
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.a((Object) primaryKeyValue);
    }
    cache.put(object, rowIndex);
    String realmGet$remoteId = object.a();
    // A null remoteId is not written, so the column keeps what the row already holds; b(...) below
    // writes null instead.
    if (realmGet$remoteId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$remoteId, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.h, rowIndex, object.d(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.i, rowIndex, object.b(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.j, rowIndex, object.S2(), false);
    return rowIndex;
  }

  /**
   * Insert-or-update twin of the method above: a row with the same localId is reused and
   * overwritten rather than handed to Table.a.
   */
  public static long b(s realm, OccupantProfile object, Map<y, Long> cache) {
    if (object instanceof l) {
      l realmObject = (l) object;
      if (realmObject.c4().c() != null && realmObject.c4().c().getPath().equals(realm.getPath())) {
        return realmObject.c4().d().f();
      }
    }
    Table table = realm.b(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.n().a(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    long pkColumnIndex = columnInfo.g;
    String primaryKeyValue = object.c();
    long rowIndex = -1L;
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    String realmGet$remoteId = object.a();
    long realmGet$rowIndex = rowIndex;
    if (realmGet$remoteId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.f, realmGet$rowIndex, realmGet$remoteId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.f, realmGet$rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.h, realmGet$rowIndex, object.d(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.i, realmGet$rowIndex, object.b(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.j, realmGet$rowIndex, object.S2(), false);
    return rowIndex;
  }

  /**
   * Builds a plain OccupantProfile holding the same five values. Null input, or a currentDepth
   * above maxDepth, yields null; with maxDepth 0, depth 0 copies and depth 1 returns null.
   */
  public static OccupantProfile a(OccupantProfile realmObject, int currentDepth,
      int maxDepth, Map<y, l.a<y>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }

    OccupantProfile unmanagedObject;
    // Entries record the depth at which each source was first copied. A later visit at that depth
    // or deeper reuses the copy; a shallower visit reuses the object, lowers the stored depth and
    // refills its fields.
    l.a<y> cachedObject = cache.get(realmObject);
    if (cachedObject == null) {
      unmanagedObject = new OccupantProfile();
      cache.put(realmObject, new l.a<y>(currentDepth, unmanagedObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (OccupantProfile) cachedObject.b;
      } else {
        unmanagedObject = (OccupantProfile) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }

    // Standard field(s).
    unmanagedObject.b(realmObject.a());
    unmanagedObject.a(realmObject.c());
    unmanagedObject.a(realmObject.d());
    unmanagedObject.b(realmObject.b());
    unmanagedObject.b0(realmObject.S2());
    return unmanagedObject;
  }

  /**
   * Overwrites the row behind realmObject: the builder carries all five new values, localId
   * included, and builder.c() applies them. realmObject itself is returned, not a new proxy.
   */
  static OccupantProfile a(s realm, a columnInfo,
      OccupantProfile realmObject, OccupantProfile newObject, Map<y, l> cache,
      Set<ImportFlag> flags) {
    Table table = realm.b(com.welravia.mainapp.servicesandoffers.model.OccupantProfile.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    builder.a(columnInfo.f, newObject.a());
    builder.a(columnInfo.g, newObject.c());
    builder.a(columnInfo.h, newObject.d());
    builder.a(columnInfo.i, newObject.b());
    builder.a(columnInfo.j, newObject.S2());
    builder.c();
    return realmObject;
  }

  @Override
  public String toString() {
    // An object failing a0.e gives Invalid object without reading any column. Otherwise the output
    // looks like BLOccupantProfile =
    // proxy[{remoteId:null},{localId:k1},{isUpdated:false},{isCreated:true},{isServicesWaiverConfirmed:false}].
    if (!a0.e(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("BLOccupantProfile = proxy[");
    stringBuilder.append("{remoteId:");
    stringBuilder.append(a() != null ? a() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{localId:");
    stringBuilder.append(c());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isUpdated:");
    stringBuilder.append(d());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isCreated:");
    stringBuilder.append(b());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isServicesWaiverConfirmed:");
    stringBuilder.append(S2());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * The static methods use this through c4().c() for the realm path and c4().d().f() for the row
   * index they return.
   */
  @Override
  public r<?> c4() {
    return l;
  }

  @Override
  public int hashCode() {
    // Hashes the same three things that equals compares, so equal proxies get equal codes. The row
    // index is folded into an int by xoring its halves: row 5 contributes 5, and row 2^32
    // contributes 1.
    String realmName = l.c().getPath();
    String tableName = l.d().g().d();
    long rowIndex = l.d().f();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Only another t2 can match, so a plain OccupantProfile never equals a proxy even with
    // identical values.
    if (o == null || t2.class != o.getClass()) return false;

    t2 aBLOccupantProfile = (t2)o;

    String path = l.c().getPath();
    String otherPath = aBLOccupantProfile.l.c().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = l.d().g().d();
    String otherTableName = aBLOccupantProfile.l.d().g().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (l.d().f() != aBLOccupantProfile.l.d().f()) return false;

    return true;
  }

  /**
   * Column keys looked up by name in the BLOccupantProfile schema: f is remoteId, g localId, h
   * isUpdated, i isCreated and j isServicesWaiverConfirmed. e comes from the object schema itself
   * and is passed to every OsObjectBuilder.
   */
  static final class a extends io.realm.internal.c {

    long f;
    long g;
    long h;
    long i;
    long j;
    long e;

    a(OsSchemaInfo schemaInfo) {
      super(5);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("BLOccupantProfile");
      this.f = this.a("remoteId", "remoteId", objectSchemaInfo);
      this.g = this.a("localId", "localId", objectSchemaInfo);
      this.h = this.a("isUpdated", "isUpdated", objectSchemaInfo);
      this.i = this.a("isCreated", "isCreated", objectSchemaInfo);
      this.j = this.a("isServicesWaiverConfirmed", "isServicesWaiverConfirmed", objectSchemaInfo);
      this.e = objectSchemaInfo.a();
    }

    /**
     * Copies all six keys; src and dst must both be this class, or the casts throw
     * ClassCastException.
     */
    @Override
    protected final void a(io.realm.internal.c src, io.realm.internal.c dst) {
      final a src_ = (a) src;
      final a dst_ = (a) dst;
      dst_.f = src_.f;
      dst_.g = src_.g;
      dst_.h = src_.h;
      dst_.i = src_.i;
      dst_.j = src_.j;
      dst_.e = src_.e;
    }
  }
}
