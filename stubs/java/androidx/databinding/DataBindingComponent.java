// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent; the app declares no binding adapters of its own).
package androidx.databinding;

public interface DataBindingComponent {
}
