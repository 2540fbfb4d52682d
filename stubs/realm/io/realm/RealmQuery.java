/*
 * Stand-in for Realm Java's RealmQuery, evaluated over the in-memory RealmStore: conditions are
 * joined with AND, or() starts an alternative, not() negates the next condition, and a field may be
 * a dotted path through links and lists (any element of a list may match).
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final BaseRealm realm;
    private final Class<E> clazz;
    /** The collection this query narrows (RealmResults.where()); null for the whole class. */
    private final Collection<E> source;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
    private boolean negateNext;
    private String[] sortFields;
    private Sort[] sortOrders;

    RealmQuery(BaseRealm realm, Class<E> clazz, Collection<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        alternatives.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String field, Predicate<Object> valueTest) {
        RealmQueryFields.fieldType(clazz, field);
        boolean negate = negateNext;
        negateNext = false;
        Predicate<Object> row = o -> RealmQueryFields.anyValue(o, field, valueTest);
        alternatives.get(alternatives.size() - 1).add(negate ? row.negate() : row);
        return this;
    }

    private void checkType(String field, Object value) {
        if (value != null) RealmQueryFields.checkValueType(clazz, field, value);
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        checkType(fieldName, value);
        return add(fieldName, v -> value == null ? v == null
                : v != null && (casing == Case.INSENSITIVE ? value.equalsIgnoreCase((String) v) : value.equals(v)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToValue(fieldName, value);
    }

    private RealmQuery<E> equalToValue(String fieldName, Object value) {
        checkType(fieldName, value);
        return add(fieldName, v -> RealmQueryFields.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        not();
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        not();
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        not();
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        for (String value : values) checkType(fieldName, value);
        List<String> list = Arrays.asList(values);
        return add(fieldName, list::contains);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        for (Integer value : values) checkType(fieldName, value);
        return add(fieldName, v -> Arrays.stream(values).anyMatch(x -> RealmQueryFields.same(v, x)));
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        checkType(fieldName, from);
        return add(fieldName, v -> v != null && RealmQueryFields.compare(v, from) >= 0 && RealmQueryFields.compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        checkType(fieldName, from);
        return add(fieldName, v -> v != null && RealmQueryFields.compare(v, from) >= 0 && RealmQueryFields.compare(v, to) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        checkType(fieldName, value);
        return add(fieldName, v -> v != null && RealmQueryFields.compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        checkType(fieldName, value);
        return add(fieldName, v -> v != null && RealmQueryFields.compare(v, value) >= 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        checkType(fieldName, value);
        return add(fieldName, v -> v != null && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : ((String) v).contains(value)));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, RealmQueryFields::isEmptyValue);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        not();
        return isEmpty(fieldName);
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> or() {
        if (alternatives.get(alternatives.size() - 1).isEmpty()) {
            throw new IllegalStateException("Missing left-hand side of OR");
        }
        alternatives.add(new ArrayList<>());
        return this;
    }

    // ---- sorting ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (String f : fieldNames) RealmQueryFields.fieldType(clazz, f);
        // The lengths of the two arrays are not compared here, where Realm throws
        // IllegalArgumentException when they differ.
        this.sortFields = fieldNames;
        this.sortOrders = sortOrders;
        return this;
    }

    // ---- results ----

    boolean matches(Object o) {
        for (List<Predicate<Object>> all : alternatives) {
            if (all.stream().allMatch(p -> p.test(o))) return true;
        }
        return false;
    }

    /** Runs the query now: the matching stored objects, sorted. */
    List<E> evaluate() {
        List<E> candidates = source != null ? new ArrayList<>(source) : realm.store.all(clazz);
        List<E> out = new ArrayList<>();
        for (E o : candidates) {
            if (!RealmStore.isDeleted(o) && matches(o)) out.add(o);
        }
        if (sortFields != null) out.sort(comparator(sortFields, sortOrders));
        return out;
    }

    static <T> Comparator<T> comparator(String[] fields, Sort[] orders) {
        return (a, b) -> {
            for (int i = 0; i < fields.length; i++) {
                int c = RealmQueryFields.compareNullsFirst(RealmQueryFields.value(a, fields[i]), RealmQueryFields.value(b, fields[i]));
                if (c != 0) return orders[i] == Sort.DESCENDING ? -c : c;
            }
            return 0;
        };
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, this, false);
    }

    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, this, true);
    }

    public E findFirst() {
        realm.checkIfValid();
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The first match, whose change listeners hear of it once the query has run; with no match, an
     * object that isn't valid, as Realm gives.
     */
    public E findFirstAsync() {
        // The query runs at once on the calling thread, where Realm returns an object that isn't
        // loaded yet and runs the query in the background.
        E first = findFirst();
        if (first != null) {
            RealmObject.markAsyncResult(first);
            return first;
        }
        E none = RealmStore.model(clazz).newInstance();
        RealmStore.markInvalid(none);
        return none;
    }

    public long count() {
        realm.checkIfValid();
        return evaluate().size();
    }

    public Number sum(String fieldName) {
        // Neither the Realm's validity nor a numeric field type is checked here, where Realm
        // throws for a closed Realm or for a field that isn't a number; with no matches, a
        // non-numeric field gives 0.0.
        Class<?> type = RealmQueryFields.fieldType(clazz, fieldName);
        boolean integral = RealmQueryFields.isIntegral(type);
        double sum = 0;
        long longSum = 0;
        for (E o : evaluate()) {
            Object v = RealmQueryFields.value(o, fieldName);
            if (v == null) continue;
            sum += ((Number) v).doubleValue();
            longSum += ((Number) v).longValue();
        }
        return integral ? (Number) longSum : (Number) sum;
    }

    public Number min(String fieldName) {
        return extreme(fieldName, -1);
    }

    public Number max(String fieldName) {
        return extreme(fieldName, 1);
    }

    private Number extreme(String fieldName, int sign) {
        Class<?> type = RealmQueryFields.fieldType(clazz, fieldName);
        Number best = null;
        for (E o : evaluate()) {
            Number v = (Number) RealmQueryFields.value(o, fieldName);
            if (v != null && (best == null || Integer.signum(RealmQueryFields.compare(v, best)) == sign)) best = v;
        }
        if (best == null) return null;
        return RealmQueryFields.isIntegral(type) ? (Number) best.longValue() : best;
    }
}
