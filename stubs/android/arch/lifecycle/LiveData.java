// Stand-in for the lifecycle library's LiveData, which no registry here serves: a value handed to
// its observers when set; it is active while it has observers.
package android.arch.lifecycle;

import java.util.ArrayList;

public abstract class LiveData<T> {

    private final ArrayList<Observer<? super T>> observers = new ArrayList<>();

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (observers.size() == 1) {
            onActive();
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) && observers.isEmpty()) {
            onInactive();
        }
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void setValue(T value) {
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
