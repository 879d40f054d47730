/*
 * ArrayList whose overridden mutators call checkMutable before delegating, so a subclass can veto
 * changes; the overrides are final so subclasses cannot skip the check.
 */
package guard;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GuardedArrayList<E> extends ArrayList<E> {
  public GuardedArrayList(int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * Called before each guarded change; the change happens only if this returns normally, since an
   * exception skips the super call.
   */
  public abstract void checkMutable();

  @Override
  public final boolean add(E o) {
    checkMutable();
    return super.add(o);
  }

  @Override
  public final boolean addAll(Collection<? extends E> list) {
    checkMutable();
    return super.addAll(list);
  }

  @Override
  public final void clear() {
    checkMutable();
    super.clear();
  }

  /**
   * remove(int) and remove(Object) are both guarded; on a list of Integer, remove(1) picks this
   * index form.
   */
  @Override
  public final E remove(int location) {
    checkMutable();
    return super.remove(location);
  }

  @Override
  public final boolean removeAll(Collection<?> list) {
    checkMutable();
    return super.removeAll(list);
  }

  /**
   * ArrayList declares removeRange protected; this override makes it public while still checking
   * first.
   */
  @Override
  public final void removeRange(int start, int end) {
    checkMutable();
    super.removeRange(start, end);
  }

  @Override
  public final boolean retainAll(Collection<?> list) {
    checkMutable();
    return super.retainAll(list);
  }

  @Override
  public final E set(int location, E e) {
    checkMutable();
    return super.set(location, e);
  }

  @Override
  public final void add(int location, E e) {
    checkMutable();
    super.add(location, e);
  }

  @Override
  public final boolean addAll(int location, Collection<? extends E> list) {
    checkMutable();
    return super.addAll(location, list);
  }

  @Override
  public final boolean remove(Object o) {
    checkMutable();
    return super.remove(o);
  }
}
