/*
 * Contract for a sized list with positional lookup and reverse index search.
 */
package util.list;

public interface IndexedList<T> {

    int size();

    T getItem(int index);

    int indexOf(T t);
}
