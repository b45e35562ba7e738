package app.callback;

/**
 * Holds the sink that receives engine events. EngineInitializer.setViewModel creates the instance
 * and sets viewModel.
 */
public final class ViewModelHolder {
    public static ViewModelHolder instance = null;
    public androidx.lifecycle.BaseViewModel viewModel;
}
