// Stand-in for the data-binding runtime library (com.android.databinding:library), which no registry
// serves. The app declares no binding adapters of its own, so its component has no getters.
package android.databinding;

public interface DataBindingComponent {
}
