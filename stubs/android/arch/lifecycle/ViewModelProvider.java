// Stand-in for the lifecycle library's ViewModelProvider, which no registry here serves: gives
// back the store's view model of a class, made by the factory the first time.
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = modelClass.getName();
        ViewModel viewModel = store.viewModels.get(key);
        if (!modelClass.isInstance(viewModel)) {
            viewModel = factory.create(modelClass);
            store.viewModels.put(key, viewModel);
        }
        return (T) viewModel;
    }
}
