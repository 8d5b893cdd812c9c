// Stand-in for the lifecycle library's ViewModelStoreOwner, which no registry here serves.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
