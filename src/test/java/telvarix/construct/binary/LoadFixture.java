package telvarix.construct.binary;

import java.util.List;

/**
 * A class loaded by ClassLoaderRulesTest: bounds, a member and an anonymous class, a generic
 * array, a lower-bounded wildcard and a native method.
 */
public abstract class LoadFixture<T extends Number & Comparable<T>> {

	public class Member {
	}

	public final Runnable task = new Runnable() {
		public void run() {
		}
	};

	public abstract T[] toArray(T[] values);

	public abstract void sort(List<? super T> into);

	public abstract <S extends Comparable<? super S>> S max(List<S> values);

	public static native int count(int[] values);
}
