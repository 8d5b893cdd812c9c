// Stand-in for the lifecycle library's MutableLiveData, which no registry here serves.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
