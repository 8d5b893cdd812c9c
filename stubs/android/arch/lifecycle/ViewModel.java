// Stand-in for the lifecycle library's ViewModel, which no registry here serves; the support
// library's loaders extend it.
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
