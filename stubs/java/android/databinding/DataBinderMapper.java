// Stand-in for the data-binding runtime library (com.android.databinding:library), which no registry
// serves: the base of the app's layout-to-binding mapper.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
