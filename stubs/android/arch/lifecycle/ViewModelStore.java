// Stand-in for the lifecycle library's ViewModelStore, which no registry here serves: keeps the
// view models of one activity or fragment by key.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {

    final HashMap<String, ViewModel> viewModels = new HashMap<>();

    public final void clear() {
        for (ViewModel viewModel : viewModels.values()) {
            viewModel.onCleared();
        }
        viewModels.clear();
    }
}
