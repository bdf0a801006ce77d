/*
 * Conditions become predicates pushed onto the innermost group frame: or() closes the current AND
 * run, and endGroup() folds a frame into one predicate in its parent. evaluate() tests every row
 * the source supplies, sorts by the sort fields in call order, then keeps only the first row for
 * each value list of every distinct field.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for Realm's io.realm API (in memory): a query over one class's stored objects. Conditions are joined by
 * AND, or() joins its neighbours by OR (AND binds tighter), not() negates the next condition or group, and field
 * names may be dotted paths through links and lists (a list matches when any of its elements does).
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Supplier<List<Object>> source;
    private final List<Frame> frames = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private final List<String> distinctFields = new ArrayList<>();

    private static final class Frame {
        final List<List<Predicate<Object>>> disjuncts = new ArrayList<>();
        List<Predicate<Object>> current = new ArrayList<>();
        boolean negateNext;
        final boolean negated;
        boolean alwaysFalse;
        Frame(boolean negated) { this.negated = negated; }

        Predicate<Object> build() {
            List<List<Predicate<Object>>> all = new ArrayList<>(disjuncts);
            all.add(current);
            return o -> {
                for (List<Predicate<Object>> and : all) {
                    boolean ok = true;
                    for (Predicate<Object> p : and) if (!p.test(o)) { ok = false; break; }
                    if (ok) return true;
                }
                return false;
            };
        }
    }

    RealmQuery(Realm realm, Supplier<List<Object>> source) {
        this.realm = realm;
        this.source = source;
        frames.add(new Frame(false));
    }

    private Frame top() { return frames.get(frames.size() - 1); }

    private RealmQuery<E> add(Predicate<Object> p) {
        Frame f = top();
        if (f.negateNext) { p = p.negate(); f.negateNext = false; }
        f.current.add(p);
        return this;
    }

    /**
     * Field paths are resolved only when the query runs, object by object, so a misspelled field
     * throws only then and never on an empty table; Realm throws IllegalArgumentException as soon
     * as such a condition is added.
     */
    private RealmQuery<E> any(String field, Predicate<Object> test) {
        return add(o -> {
            for (Object v : RealmStore.values(o, field)) if (test.test(v)) return true;
            return false;
        });
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    private static boolean textMatch(Object v, String s, Case c, java.util.function.BiPredicate<String, String> op) {
        if (!(v instanceof String) || s == null) return false;
        String a = (String) v;
        return c == Case.INSENSITIVE ? op.test(a.toLowerCase(), s.toLowerCase()) : op.test(a, s);
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String field, String value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, String value, Case c) { return value == null ? isNull(field) : any(field, v -> textMatch(v, value, c, String::equals)); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Integer value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Long value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Double value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Float value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Short value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Byte value) { return any(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, Date value) { return any(field, v -> same(v, value)); }

    public RealmQuery<E> notEqualTo(String field, String value) { return add(o -> RealmStore.values(o, field).stream().noneMatch(v -> same(v, value))); }
    public RealmQuery<E> notEqualTo(String field, Boolean value) { return add(o -> RealmStore.values(o, field).stream().noneMatch(v -> same(v, value))); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return add(o -> RealmStore.values(o, field).stream().noneMatch(v -> same(v, value))); }
    public RealmQuery<E> notEqualTo(String field, Long value) { return add(o -> RealmStore.values(o, field).stream().noneMatch(v -> same(v, value))); }

    public RealmQuery<E> in(String field, String[] values) { return inValues(field, values); }
    public RealmQuery<E> in(String field, Integer[] values) { return inValues(field, values); }
    public RealmQuery<E> in(String field, Long[] values) { return inValues(field, values); }
    public RealmQuery<E> in(String field, Boolean[] values) { return inValues(field, values); }

    private RealmQuery<E> inValues(String field, Object[] values) {
        List<Object> wanted = values == null ? new ArrayList<>() : Arrays.asList(values);
        return any(field, v -> wanted.stream().anyMatch(w -> same(v, w)));
    }

    public RealmQuery<E> isNull(String field) { return add(o -> { List<Object> vs = RealmStore.values(o, field); return vs.isEmpty() || vs.stream().allMatch(Objects::isNull); }); }
    public RealmQuery<E> isNotNull(String field) { return any(field, Objects::nonNull); }
    public RealmQuery<E> isEmpty(String field) { return add(o -> { List<Object> vs = RealmStore.values(o, field); return vs.isEmpty() || vs.stream().allMatch(v -> v == null || "".equals(v)); }); }
    public RealmQuery<E> isNotEmpty(String field) { return any(field, v -> v != null && !"".equals(v)); }

    public RealmQuery<E> greaterThan(String field, Date value) { return any(field, v -> v != null && compare(v, value) > 0); }
    public RealmQuery<E> greaterThan(String field, int value) { return any(field, v -> v != null && compare(v, value) > 0); }
    public RealmQuery<E> greaterThan(String field, long value) { return any(field, v -> v != null && compare(v, value) > 0); }
    public RealmQuery<E> greaterThan(String field, double value) { return any(field, v -> v != null && compare(v, value) > 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) { return any(field, v -> v != null && compare(v, value) >= 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) { return any(field, v -> v != null && compare(v, value) >= 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) { return any(field, v -> v != null && compare(v, value) >= 0); }
    public RealmQuery<E> lessThan(String field, Date value) { return any(field, v -> v != null && compare(v, value) < 0); }
    public RealmQuery<E> lessThan(String field, int value) { return any(field, v -> v != null && compare(v, value) < 0); }
    public RealmQuery<E> lessThan(String field, long value) { return any(field, v -> v != null && compare(v, value) < 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) { return any(field, v -> v != null && compare(v, value) <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, int value) { return any(field, v -> v != null && compare(v, value) <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, long value) { return any(field, v -> v != null && compare(v, value) <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, double value) { return any(field, v -> v != null && compare(v, value) <= 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, float value) { return any(field, v -> v != null && compare(v, value) <= 0); }
    public RealmQuery<E> between(String field, Date from, Date to) { return any(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0); }

    public RealmQuery<E> contains(String field, String value) { return contains(field, value, Case.SENSITIVE); }
    public RealmQuery<E> contains(String field, String value, Case c) { return any(field, v -> textMatch(v, value, c, String::contains)); }
    public RealmQuery<E> beginsWith(String field, String value) { return beginsWith(field, value, Case.SENSITIVE); }
    public RealmQuery<E> beginsWith(String field, String value, Case c) { return any(field, v -> textMatch(v, value, c, String::startsWith)); }
    public RealmQuery<E> endsWith(String field, String value) { return any(field, v -> textMatch(v, value, Case.SENSITIVE, String::endsWith)); }

    public RealmQuery<E> alwaysFalse() { return add(o -> false); }
    public RealmQuery<E> alwaysTrue() { return add(o -> true); }

    // ---- grouping

    public RealmQuery<E> or() {
        Frame f = top();
        f.disjuncts.add(f.current);
        f.current = new ArrayList<>();
        return this;
    }

    public RealmQuery<E> and() { return this; }

    public RealmQuery<E> not() {
        top().negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Frame parent = top();
        boolean negated = parent.negateNext;
        parent.negateNext = false;
        frames.add(new Frame(negated));
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (frames.size() < 2) throw new UnsupportedOperationException("endGroup() without a beginGroup()");
        Frame f = frames.remove(frames.size() - 1);
        Predicate<Object> p = f.build();
        return add(f.negated ? p.negate() : p);
    }

    // ---- order

    public RealmQuery<E> sort(String field) { return sort(field, Sort.ASCENDING); }

    public RealmQuery<E> sort(String field, Sort order) {
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(field1, order1).sort(field2, order2);
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        for (int i = 0; i < fields.length; i++) sort(fields[i], orders[i]);
        return this;
    }

    public RealmQuery<E> distinct(String field) {
        distinctFields.add(field);
        return this;
    }

    // ---- results

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (frames.size() != 1) throw new UnsupportedOperationException("Missing endGroup() for a beginGroup()");
        Predicate<Object> p = frames.get(0).build();
        List<E> out = new ArrayList<>();
        for (Object o : source.get()) if (p.test(o)) out.add((E) o);
        if (!sortFields.isEmpty()) {
            Comparator<E> cmp = null;
            for (int i = 0; i < sortFields.size(); i++) {
                String f = sortFields.get(i);
                Comparator<E> c = (a, b) -> {
                    List<Object> va = RealmStore.values(a, f), vb = RealmStore.values(b, f);
                    Object x = va.isEmpty() ? null : va.get(0), y = vb.isEmpty() ? null : vb.get(0);
                    if (x == null || y == null) return x == y ? 0 : (x == null ? -1 : 1);
                    return compare(x, y);
                };
                if (sortOrders.get(i) == Sort.DESCENDING) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        for (String f : distinctFields) {
            Set<Object> seen = new LinkedHashSet<>();
            out.removeIf(o -> !seen.add(RealmStore.values(o, f)));
        }
        return out;
    }

    public RealmResults<E> findAll() { return new RealmResults<>(realm, this); }

    /**
     * Runs synchronously and returns filled results, unlike Realm, whose async query returns
     * results that load later on another thread.
     */
    public RealmResults<E> findAllAsync() { return findAll(); }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Runs synchronously and gives null when nothing matches, unlike Realm, whose findFirstAsync
     * returns an object that loads later.
     */
    public E findFirstAsync() { return findFirst(); }

    public long count() { return evaluate().size(); }

    public Number max(String field) { return aggregate(field, 1); }

    public Number min(String field) { return aggregate(field, -1); }

    private Number aggregate(String field, int sign) {
        Number best = null;
        for (E e : evaluate()) for (Object v : RealmStore.values(e, field)) {
            if (v instanceof Number && (best == null || sign * compare(v, best) > 0)) best = (Number) v;
        }
        return best;
    }

    public boolean isValid() { return realm == null || !realm.isClosed(); }

    Collection<Object> sourceRows() { return source.get(); }
}
